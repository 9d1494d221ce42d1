// Stand-in for ViewPagerIndicator's com.viewpagerindicator.IconPagerAdapter (not served by any
// registry). The pager adapters implement it; nothing calls its getIconResId, so only getCount is here.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getCount();
}
