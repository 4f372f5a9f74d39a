/*
 * Draws the MACD sub-chart. After the base renderer's draw, it writes a legend row with the
 * parameters and the current MACD, DIF and DEA values, then draws histogram bars and DIF and DEA
 * lines for the visible bars. One pass finds the min and max over all three series, which fixes a
 * shared vertical scale and the y of the zero line. Three further passes walk the same bars from
 * startIndex and draw each series against that scale. Every pass stops at the end of kLineModels
 * or after visibleCount bars.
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

public class MacdRenderer extends BaseIndicatorRenderer {

    public MacdRenderer(KLineView chart) {
        super(chart);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint mMaTextPaint = ChartUtils.newPaint(true);
        mMaTextPaint.setStyle(Paint.Style.FILL);
        mMaTextPaint.setTextAlign(Paint.Align.LEFT);
        mMaTextPaint.setTextSize(style.textSize);
        Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(chart.options.textFont, Typeface.NORMAL, mMaTextPaint);
        mMaTextPaint.setTextAlign(Paint.Align.LEFT);
        // The legend takes the top rowHeight of rect. The plot below uses the rest, minus 5 px.
        int textY = chart.getTextY(fontMetrics, rect.top, style.rowHeight);
        String description = "MACD(";
        // The header reads MACD(a,b,c) from the first three macdConfig entries, so that array
        // needs at least three elements.
        String macd = new StringBuilder(description)
                .append(chart.options.macdConfig[0])
                .append(",")
                .append(chart.options.macdConfig[1])
                .append(",")
                .append(chart.options.macdConfig[2])
                .append(")")
                .toString();
        int left = 10;
        int padding = 20;
        mMaTextPaint.setColor(Color.parseColor(chart.options.volTextColor));
        Rect macBounds = ChartUtils.drawTextRect(canvas, macd, left, textY, mMaTextPaint);
        // Each measureTextWidth call returns the x where the next legend entry starts.
        left = ChartUtils.measureTextWidth(macd, mMaTextPaint, macd, 0, macBounds, padding, left);
        String body = ChartUtils.formatValue(chart, style.values.macd, chart.options.decimalplace, new StringBuilder("MACD:"));
        mMaTextPaint.setColor(Color.parseColor(chart.options.macdValueColor));
        Rect bounds = ChartUtils.drawTextRect(canvas, body, left, textY, mMaTextPaint);
        left = ChartUtils.measureTextWidth(body, mMaTextPaint, body, 0, bounds, padding, left);
        String mDIFText = ChartUtils.formatValue(chart, style.values.dif, chart.options.decimalplace, new StringBuilder("DIF:"));
        mMaTextPaint.setColor(Color.parseColor(chart.options.difColor));
        canvas.drawText(mDIFText, left, textY, mMaTextPaint);
        left = ChartUtils.measureTextWidth(mDIFText, mMaTextPaint, mDIFText, 0, bounds, padding, left);
        String deaText = ChartUtils.formatValue(chart, style.values.dea, chart.options.decimalplace, new StringBuilder("DEA:"));
        mMaTextPaint.setColor(Color.parseColor(chart.options.deaColor));
        canvas.drawText(deaText, left, textY, mMaTextPaint);

        int height = rect.height() - style.rowHeight - 5;
        int i = style.startIndex;

        // Starting at the opposite extremes lets the first visible bar set both bounds.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        for (int j = 0; i < chart.kLineModels.size() && j < style.visibleCount; i++, j++) {
            KLineModel model = chart.kLineModels.get(i);
            if (model.dif > maxValue) {
                maxValue = model.dif;
            }
            if (model.dif < minValue) {
                minValue = model.dif;
            }

            if (model.dea > maxValue) {
                maxValue = model.dea;
            }
            if (model.dea < minValue) {
                minValue = model.dea;
            }

            if (model.macd > maxValue) {
                maxValue = model.macd;
            }
            if (model.macd < minValue) {
                minValue = model.macd;
            }
        }
        // Forcing min below zero and max above zero keeps the zero line inside the plot and vRange
        // positive; with no visible bars the bounds become −0.01 and 0.01, so vRange is 0.02,
        // never zero.
        if (minValue >= 0) {
            minValue = -0.01;
        }
        if (maxValue <= 0) {
            maxValue = 0.01;
        }
        double vRange = maxValue - minValue;
        int barWidthGap = style.pillarGap + style.pillarWidth;
        // zeroY lies max/vRange of the plot height below the legend; with min −2, max 6, rect.top
        // 400, rowHeight 30 and height 200, zeroY = 430 + 0.75 × 200 = 580, so 6 maps to 430 and
        // −2 to 630.
        float zeroY = rect.top + style.rowHeight + (float) ((1 - Math.abs(minValue) / vRange) * height);
        Paint mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setStyle(Paint.Style.STROKE);

        //MACD柱形图绘制
        i = style.startIndex;
        for (int j = 0; i < chart.kLineModels.size() && j < style.visibleCount; j++) {
            KLineModel model = chart.kLineModels.get(i);
            // The pre-increment is the loop's only advance of i and puts bar i at slot i+1 from
            // the right, plus half a slot, so x is the slot centre; width 1000, rightMargin 100,
            // scrollOffset 0 and a 10 px slot put bar 0 at 895.
            int macdX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (++i) * barWidthGap + barWidthGap / 2;
            double macdValue = model.macd;
            int macdY = (int) (zeroY - macdValue / vRange * height);
            // Positive values use macdUpColor, while zero and negative use macdDownColor; each bar
            // is a vertical stroke between the value's y and zeroY.
            mLinePaint.setColor(Color.parseColor(macdValue > 0 ? chart.options.macdUpColor : chart.options.macdDownColor));
            canvas.drawLine(macdX, macdY, macdX, zeroY, mLinePaint);
        }

        //MACD线绘制
        mLinePaint.setColor(Color.parseColor(chart.options.difColor));
        Path mDIFPath = new Path();
        i = style.startIndex;
        for (int j = 0; i < chart.kLineModels.size() && j < style.visibleCount; j++) {
            KLineModel model = chart.kLineModels.get(i);
            int macdTurnX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (++i) * barWidthGap + barWidthGap / 2;
            int macdTurnY = (int) (zeroY - model.dif / vRange * height);
            // j, not i, marks the first point, because i has already been incremented in the x
            // expression above.
            if (j == 0) {
                mDIFPath.moveTo(macdTurnX, macdTurnY);
            } else {
                mDIFPath.lineTo(macdTurnX, macdTurnY);
            }
        }
        canvas.drawPath(mDIFPath, mLinePaint);

        //DEA线绘制
        mLinePaint.setColor(Color.parseColor(chart.options.deaColor));
        Path mDEPath = new Path();
        i = style.startIndex;
        // The DEA pass repeats the DIF walk with model.dea.
        for (int j = 0; i < chart.kLineModels.size() && j < style.visibleCount; j++) {
            KLineModel model = chart.kLineModels.get(i);
            int macdTurnX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (++i) * barWidthGap + barWidthGap / 2;
            int macdTurnY = (int) (zeroY - model.dea / vRange * height);
            if (j == 0) {
                mDEPath.moveTo(macdTurnX, macdTurnY);
            } else {
                mDEPath.lineTo(macdTurnX, macdTurnY);
            }
        }
        canvas.drawPath(mDEPath, mLinePaint);
    }
}
