// Stand-in for ViewPagerIndicator's com.viewpagerindicator.TitlePageIndicator (not served by any
// registry): a plain strip of the pager's page titles, the current one in the selected typeface.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TitlePageIndicator extends PageTitleStrip {

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the typeface of the titles and of the current page's title. */
    public void setTypeface(Typeface typeface, Typeface selectedTypeface) {
        this.normalTypeface = typeface;
        this.selectedTypeface = selectedTypeface;
        showSelection();
    }
}
