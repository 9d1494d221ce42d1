// Stand-in for AChartEngine's org.achartengine.GraphicalView (not served by any registry): a plain
// view that draws the given series as a pie, one slice per value in its renderer's colour, with
// the category labels and a legend when the renderer asks for them.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Unlike AChartEngine's view, which zooms and pans on touch when the renderer enables it and fills
 * the renderer's background colour when asked, this stub only draws: the renderer's zoom, pan,
 * scroll and background flags change nothing here, and only its labels and legend flags are read.
 */
public class GraphicalView extends View {

    private final CategorySeries dataset;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dataset.getItemCount();
        double total = 0;
        for (int i = 0; i < count; i++) {
            total += Math.max(0, dataset.getValue(i));
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12 * density;
        float legendHeight = renderer.isShowLegend() ? textSize * 2 : 0;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        oval.set(cx - diameter / 2, cy - diameter / 2, cx + diameter / 2, cy + diameter / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float start = 0;
        for (int i = 0; i < count && total > 0; i++) {
            float sweep = (float) (Math.max(0, dataset.getValue(i)) / total * 360);
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            if (renderer.isShowLabels() && sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                float lx = (float) (cx + Math.cos(middle) * diameter / 3);
                float ly = (float) (cy + Math.sin(middle) * diameter / 3) + textSize / 3;
                paint.setColor(Color.WHITE);
                canvas.drawText(dataset.getCategory(i), lx, ly, paint);
            }
            start += sweep;
        }

        if (renderer.isShowLegend()) {
            paint.setTextAlign(Paint.Align.LEFT);
            float x = getPaddingLeft();
            float y = getHeight() - getPaddingBottom() - textSize / 2;
            for (int i = 0; i < count; i++) {
                paint.setColor(renderer.getSeriesRendererAt(i).getColor());
                canvas.drawRect(x, y - textSize, x + textSize, y, paint);
                x += textSize * 1.5f;
                String label = dataset.getCategory(i);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + textSize;
            }
        }
    }
}
