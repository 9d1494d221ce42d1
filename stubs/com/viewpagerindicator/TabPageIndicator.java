// Stand-in for ViewPagerIndicator's com.viewpagerindicator.TabPageIndicator (not served by any
// registry): a plain strip of the pager's page titles as tabs.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Shows no icons from an IconPagerAdapter, unlike the library's TabPageIndicator.
 */
public class TabPageIndicator extends PageTitleStrip {

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeface(Typeface typeface) {
        this.normalTypeface = typeface;
        showSelection();
    }
}
