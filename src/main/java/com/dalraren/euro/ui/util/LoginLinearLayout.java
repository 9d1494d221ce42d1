/*
 * Inflates the login layout into itself and shows or hides its logo on each measure pass. The logo
 * is hidden in landscape, with orientation read once at construction. In portrait it is hidden
 * when the layout's last laid-out height is greater than the height the parent offers.
 */
package com.dalraren.euro.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalraren.saudi.R;

/**
 * Linear layout that hides the logo if the view is partially hidden.
 *
 */
public class LoginLinearLayout extends LinearLayout {

    private ImageView logo;
    /**
     * Fixed at construction, so a rotation only takes effect on a new instance.
     */
    private boolean portrait;

    public LoginLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public LoginLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.login, this);
        logo = (ImageView)findViewById(R.id.logo);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int screenHeight = MeasureSpec.getSize(heightSpec);

        // getHeight() is the previous layout's height, which is 0 before the first layout, so the
        // first portrait pass shows the logo.
        if (getHeight() > screenHeight || !portrait) {
            // No room for the logo
            logo.setVisibility(View.GONE);
        } else {
            logo.setVisibility(View.VISIBLE);
        }
        // Visibility is set before measuring, so a GONE logo takes no space in this same pass.
        super.onMeasure(widthSpec, heightSpec);
    }
}
