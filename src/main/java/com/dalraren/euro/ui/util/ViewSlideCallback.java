package com.dalraren.euro.ui.util;

import android.view.View;

/**
 * The adapter of a PinnedExpandableListView: gives the pinned header's state for a list position
 * (0 hidden, 1 pinned, 2 pushed up by the next group) and fills the header for that position at
 * an alpha of 0 to 255.
 */
public interface ViewSlideCallback
{
    public int getPinnedHeaderState(int position);

    public void configurePinnedHeader(View header, int position, int alpha);
}
