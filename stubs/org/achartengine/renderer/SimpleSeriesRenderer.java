// Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer (not served by any
// registry): the colour one series (one pie slice) is drawn in.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int color = Color.BLUE;

    public SimpleSeriesRenderer() {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
