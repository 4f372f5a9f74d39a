/*
 * Reads the frame's shared ChartLayout, already filled by the main renderer, for the shown candle,
 * start index, slot width and value scale, and uses rect for the main area's top. It first lays
 * out a legend row of three labelled values from left to right, then draws one polyline per band
 * through the visible candles.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.chart.util.ChartUtils;
import app.chart.view.BaseIndicatorRenderer;
import app.chart.view.KLineView;

import com.talvalia.klinesrc.KLineModel;

/**
 * Draws the BOLL middle, upper and lower lines over the main chart, plus their legend, only when
 * mainLineMode is 1.
 */
public class BollRenderer extends BaseIndicatorRenderer {

    public BollRenderer(KLineView chart) {
        super(chart);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    /**
     * Line 0 is the middle band, 1 the upper and 2 the lower.
     */
    public static double bandValue(KLineModel model, int line) {
        // Any line number other than 0 or 1 gives the lower band.
        return line == 0 ? model.boll_ma : line == 1 ? model.boll_up : model.boll_dn;
    }

    @Override
    public void draw(Canvas canvas) {
        // An empty or missing data list also skips drawing, so style.values is only read when
        // candles exist.
        if (chart.options.mainLineMode != 1 || chart.kLineModels == null || chart.kLineModels.size() == 0) {
            return;
        }
        String[] labels = {"MID:", "UP:", "DN:"};
        String[] colors = {chart.options.boll_maColor, chart.options.boll_upColor, chart.options.boll_dnColor};

        Paint textPaint = ChartUtils.newPaint(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(style.textSize);
        Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(chart.options.textFont, Typeface.NORMAL, textPaint);
        // The legend row is measured from the top of the view, as MaRenderer's is.
        int textY = chart.getTextY(fontMetrics, 0, style.rowHeight);
        int left = 10;
        for (int line = 0; line < 3; line++) {
            // Produces, for example, "MID:" followed by boll_ma formatted to decimalplace digits.
            String text = ChartUtils.formatValue(chart, bandValue(style.values, line), chart.options.decimalplace, new StringBuilder(labels[line]));
            textPaint.setColor(Color.parseColor(colors[line]));
            Rect bounds = ChartUtils.drawTextRect(canvas, text, left, textY, textPaint);
            // Moves left past the measured text plus 20 px. Starting at 10 with text 70 px wide,
            // the next label starts at 100.
            left = ChartUtils.measureTextWidth(text, textPaint, text, 0, bounds, 20, left);
        }

        float step = style.pillarWidth + style.pillarGap;
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        for (int line = 0; line < 3; line++) {
            linePaint.setColor(Color.parseColor(colors[line]));
            Path path = new Path();
            // Same x as the MA lines: the right edge of bar startIndex's slot, one step left per
            // older bar.
            int x = (int) (style.chartRect.width() - style.rightMargin + chart.scrollOffset - style.startIndex * step);
            int i = style.startIndex;
            // Stops at whichever comes first: the end of the data or visibleCount points.
            for (int k = 0; i < chart.kLineModels.size() && k < style.visibleCount; k++, i++) {
                // Measures the band value from minValue and scales it over valueRange into height.
                // With minValue 90, valueRange 20 and height 200, a value of 100 lands 100 px
                // below rect.top. The int cast truncates.
                int y = (int) (rect.top + ChartUtils.scale(bandValue(chart.kLineModels.get(i), line) - style.minValue, style.valueRange, 1, style.height));
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                x -= step;
            }
            canvas.drawPath(path, linePaint);
        }
    }
}
