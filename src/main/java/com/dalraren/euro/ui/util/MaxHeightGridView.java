/*
 * Grid view whose measured height is capped at a fixed number of avatar rows: one in landscape and
 * two otherwise, with the orientation read from the configuration at construction.
 */
package com.dalraren.euro.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.dalraren.saudi.R;

/**
 * A scrollable grid view that is limited to 2 rows (1 row on landscape).
 *
 */
public class MaxHeightGridView extends GridView {

    /** The maximum height of the view. 0 for unlimited (height of all items). */
    private int maxHeight;

    public MaxHeightGridView(Context context) {
        this(context, null);
    }

    public MaxHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        int rows = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;

        int width = res.getDimensionPixelSize(R.dimen.right_guess_avatar_size);
        int padding = res.getDimensionPixelOffset(R.dimen.right_guess_avatar_margin);
        // Each row counts one avatar size plus one margin; for example, two rows of 80 px with an
        // 8 px margin cap the height at 176 px.
        maxHeight = rows * (width + padding);
    }

    public MaxHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        // Delegates to the two-argument constructor, which computes maxHeight.
        this(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only lowers the size and keeps the spec's mode, so an EXACTLY spec becomes exactly
        // maxHeight and an AT_MOST spec gets a tighter bound; a spec size at or below maxHeight
        // passes through unchanged.
        if (maxHeight > 0 && maxHeight < height) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
