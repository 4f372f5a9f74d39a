/*
 * Draws moving-average overlays on the main chart only when mainLineMode is 0: a legend row of
 * current values, then one polyline per average across the visible bars. Minute charts get a
 * single MA60 entry and line. Other charts get one entry and line per maItems element, using
 * colour maColors[i] and data maValues[i], so those arrays must be at least as long as maItems.
 * Points start at startIndex and step one bar slot left per index, for at most visibleCount bars.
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

public class MaRenderer extends BaseIndicatorRenderer {

    public MaRenderer(KLineView chart) {
        super(chart);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (chart.options.mainLineMode == 0) {
            if (chart.kLineModels != null && chart.kLineModels.size() != 0) {

                Paint mMaTextPaint = new Paint();
                mMaTextPaint.setStyle(Paint.Style.FILL);
                mMaTextPaint.setTextAlign(Paint.Align.LEFT);
                mMaTextPaint.setTextSize(style.textSize);
                mMaTextPaint.setAntiAlias(true);
                Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(chart.options.textFont, Typeface.NORMAL, mMaTextPaint);
                // The legend band is the first rowHeight of the canvas, starting at y 0 rather
                // than at rect.top.
                int textY = chart.getTextY(fontMetrics, 0, style.rowHeight);
                int left = 10;
                int padding = 20;
                if (chart.options.isMinute) {
                    String mMAText = ChartUtils.formatValue(chart, style.values.ma60, chart.options.decimalplace, new StringBuilder("MA60:"));
                    mMaTextPaint.setColor(Color.parseColor(chart.options.ma60Color));
                    ChartUtils.drawTextRect(canvas, mMAText, left, textY, mMaTextPaint);
                } else {
                    for (int i = 0; i < chart.options.maItems.length; i++) {
                        double value = style.values.maValues[i];
                        String maText = ChartUtils.formatValue(chart, value, chart.options.decimalplace, new StringBuilder("MA").append(chart.options.maItems[i]).append(":"));
                        mMaTextPaint.setColor(Color.parseColor(chart.options.maColors[i]));
                        Rect bounds = ChartUtils.drawTextRect(canvas, maText, left, textY, mMaTextPaint);
                        // measureTextWidth returns the x for the next entry, so entries run left
                        // to right from x 10 with the 20 px padding between them.
                        left = ChartUtils.measureTextWidth(maText, mMaTextPaint, maText, 0, bounds, padding, left);
                    }
                }
            }

            if (!chart.options.isMinute) {
                float barWidthGap = style.pillarWidth + style.pillarGap;
                Paint mLinePaint = new Paint();
                mLinePaint.setStrokeWidth(2);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setAntiAlias(true);
                for (int j = 0; j < chart.options.maItems.length; j++) {
                    mLinePaint.setColor(Color.parseColor(chart.options.maColors[j]));
                    Path maPath = new Path();
                    // Starts at the right edge of bar startIndex's slot. Each older bar steps one
                    // pillarWidth plus pillarGap to the left.
                    int lineX = (int) (style.chartRect.width() - style.rightMargin + chart.scrollOffset - style.startIndex * barWidthGap);
                    int i = style.startIndex;
                    // Stops at the end of kLineModels or after visibleCount points, whichever
                    // comes first; if startIndex is already past the end, the path stays empty.
                    for (int k = 0; i < chart.kLineModels.size() && k < style.visibleCount; k++) {
                        KLineModel model = chart.kLineModels.get(i);
                        // y is rect.top plus the scaled distance of this average above
                        // style.minValue, over style.height.
                        int lineY = (int) (rect.top + ChartUtils.scale(model.maValues[j] - style.minValue, style.valueRange, 1, style.height));
                        // The first point opens the path with moveTo; each later point joins it
                        // with lineTo.
                        if (i == style.startIndex) {
                            maPath.moveTo(lineX, lineY);
                        } else {
                            maPath.lineTo(lineX, lineY);
                        }
                        i++;
                        lineX -= barWidthGap;
                    }
                    canvas.drawPath(maPath, mLinePaint);
                }
            } else {
                float barWidthGap = style.pillarWidth + style.pillarGap;
                Paint mLinePaint = new Paint();
                mLinePaint.setStrokeWidth(2);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setColor(Color.parseColor(chart.options.ma60Color));
                mLinePaint.setAntiAlias(true);
                Path maPath = new Path();
                // Minute mode repeats the same walk with ma60 and measures y from
                // style.chartRect.top.
                int lineX = (int) (style.chartRect.width() - style.rightMargin + chart.scrollOffset - style.startIndex * barWidthGap);
                int i = style.startIndex;
                for (int j = 0; i < chart.kLineModels.size() && j < style.visibleCount; j++) {
                    KLineModel model = chart.kLineModels.get(i);
                    int lineY = (int) (style.chartRect.top + ChartUtils.scale(model.ma60 - style.minValue, style.valueRange, 1, style.height));
                    if (i == style.startIndex) {
                        maPath.moveTo(lineX, lineY);
                    } else {
                        maPath.lineTo(lineX, lineY);
                    }
                    i++;
                    lineX -= barWidthGap;
                }
                canvas.drawPath(maPath, mLinePaint);
            }
        }
    }
}
