/*
 * Base for every chart layer. It holds the view, the view's shared per-frame ChartLayout and the
 * area to draw in, and by default paints only a pane's top border. Subclasses override isOverlay
 * and draw.
 */
package app.chart.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One layer of the chart. KLineView sets rect before each draw: the main area for an overlay, or
 * the renderer's own pane stacked under it.
 */
public class BaseIndicatorRenderer {
    public final KLineView chart;
    public final ChartLayout style;
    public Rect rect;

    public BaseIndicatorRenderer(KLineView chart) {
        this.chart = chart;
        // Keeps the view's single viewState object, so values written there during a frame are
        // seen by every renderer.
        this.style = chart.viewState;
    }

    /**
     * Whether this renderer draws on the main area instead of a pane of its own.
     */
    public boolean isOverlay() {
        return false;
    }

    /**
     * Paints what lies under a pane's legend and lines: its top border.
     */
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(chart.options.borderColor));
        // rect must be set before draw is called. The line runs from x 0 to rect.right along
        // rect.top.
        canvas.drawLine(0, rect.top, rect.right, rect.top, paint);
    }
}
