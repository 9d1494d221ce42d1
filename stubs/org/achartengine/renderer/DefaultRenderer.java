// Stand-in for AChartEngine's org.achartengine.renderer.DefaultRenderer (not served by any
// registry): the chart's series renderers and the flags the app sets.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean applyBackgroundColor;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private boolean inScroll;

    public DefaultRenderer() {
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public boolean isInScroll() {
        return inScroll;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }
}
