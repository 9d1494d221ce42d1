package com.dalraren.euro.ui.util;

import android.view.View;

/**
 * Supplies page widths and reports slide offsets in pixels.
 */
public interface ViewSlideCallback
{
    public int getPageWidth(int position);

    public void onSlide(View v, int position, int offsetPx);
}
