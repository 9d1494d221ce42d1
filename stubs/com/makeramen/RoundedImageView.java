// Stand-in for com.makeramen.RoundedImageView (RoundedImageView library, not served by any
// registry): a plain ImageView without the rounded corners.
package com.makeramen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The colour of the border round the image; the stand-in draws no border and only keeps it. */
    public void setBorderColor(int color) {
        borderColor = color;
    }

    private int borderColor;
}
