/*
 * Draws the volume pane: a legend row with the volume and each volume moving average, then one bar
 * per visible candle and one line per moving average. The legend reads the selected candle or,
 * with none, the first candle. One shared max over the visible volumes and average values scales
 * bars and lines alike, so both fit the area below the legend row. Candles are placed right to
 * left from the chart's right margin, shifted by scrollOffset.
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
 * @ClassName: VolumePainter
 */

public class VolumePainter extends BaseIndicatorRenderer {

    public VolumePainter(KLineView kLineView) {
        super(kLineView);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        KLineModel kLineEntity = null;
        if (chart.selectedIndex >= 0) {
            kLineEntity = chart.kLineModels.get(chart.selectedIndex);
        }
        // The fallback reads index 0, so kLineModels must not be empty here.
        if (kLineEntity == null) {
            kLineEntity = chart.kLineModels.get(0);
        }
        // Legend text is 60% of rowHeight: rowHeight 40 gives size 24.
        int textSize = (int) (style.rowHeight * 0.6);
        Paint ruleTextPaint = ChartUtils.newPaint(true);
        ruleTextPaint.setStyle(Paint.Style.FILL);
        ruleTextPaint.setTextAlign(Paint.Align.LEFT);
        ruleTextPaint.setTextSize(textSize);
        //设置Y轴的绘制起点
        Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(chart.options.textFont, Typeface.NORMAL, ruleTextPaint);
        ruleTextPaint.setTextAlign(Paint.Align.LEFT);
        //设置Y轴的绘制起点
        float y = chart.getTextY(fontMetrics, rect.top, style.rowHeight);
        String text;
        text = "VOL:" + (int) kLineEntity.vol;
        ruleTextPaint.setColor(Color.parseColor(chart.options.volTextColor));
        int textX = 10;
        Rect endX = ChartUtils.drawTextRect(canvas, text, textX, y, ruleTextPaint);
        int padding = 20;
        textX = ChartUtils.measureTextWidth(text, ruleTextPaint, text, 0, endX, padding, textX);

        //绘制头部文字
        for (int i = 0, length = chart.options.volMaItems.length; i < length; i++) {
            int volMaValue = (int) kLineEntity.volMaValues[i];
            text = new StringBuilder("MA").append(chart.options.volMaItems[i]).append(":").append(volMaValue).toString();
            ruleTextPaint.setColor(Color.parseColor(chart.options.volMaColors[i]));
            endX = ChartUtils.drawTextRect(canvas, text, textX, y, ruleTextPaint);
            textX = ChartUtils.measureTextWidth(text, ruleTextPaint, text, 0, endX, padding, textX);
        }
        int maxVolHeight = rect.height() - style.rowHeight;
        int volTopY = rect.top + style.rowHeight;

        int dataWidth = style.pillarWidth + style.pillarGap;
        // Max starts at 0, and the average values are scanned too, so a line above every bar still
        // stays inside the pane.
        double max = 0;
        for (int i = style.startIndex, length = 0; i < chart.kLineModels.size() && length < style.visibleCount; length++, i++) {
            double vol = chart.kLineModels.get(i).vol;
            max = vol > max ? vol : max;
        }
        // Visible count: 120 candles, startIndex 100 and visibleCount 50 give 20; a startIndex
        // past the end makes it negative and the scan does not run.
        int nums = Math.min((chart.kLineModels.size() - style.startIndex), style.visibleCount);
        for (int i = 0; i < chart.options.volMaItems.length; i++) {
            for (int j = style.startIndex, length = nums; j < chart.kLineModels.size() && length-- > 0; j++) {
                final KLineModel kLine = chart.kLineModels.get(j);
                double value = kLine.volMaValues[i];
                max = value > max ? value : max;
            }
        }
        //绘制成交量线
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        Paint volPaint = new Paint();
        volPaint.setStyle(Paint.Style.FILL);
        // drawStartX is the left edge of the startIndex slot and moves one slot left per candle.
        // Each bar starts pillarGap inside its slot.
        for (int j = style.startIndex, drawStartX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (style.startIndex + 1) * dataWidth, length = 0; j < chart.kLineModels.size() && length < style.visibleCount; length++, j++, drawStartX -= dataWidth) {
            KLineModel kLine = chart.kLineModels.get(j);
            double open = kLine.open;
            double close = kLine.close;
            double maxValue = Math.max(close, open);
            double min = Math.min(close, open);
            // Each bar spans from its scaled top down to the bottom of the pane, bottom = volTopY
            // + maxVolHeight, and takes the candle's own color.
            int top = (int) (ChartUtils.scale(kLine.vol, max, 1.0, maxVolHeight) + volTopY);
            int bottom = volTopY + maxVolHeight;
            Rect rect = new Rect(drawStartX + style.pillarGap, top, drawStartX + style.pillarGap + style.pillarWidth, bottom);
            volPaint.setColor(kLine.color);
            canvas.drawRect(rect, volPaint);
            // The loop stops once a drawn bar's slot begins at or left of x 0, so candles further
            // left are skipped.
            if (drawStartX <= 0) {
                break;
            }
        }
        for (int j = 0; j < chart.options.volMaItems.length; j++) {
            linePaint.setColor(Color.parseColor(chart.options.volMaColors[j]));
            Path path = new Path();
            int dataCount = style.startIndex;
            //绘制成交量线
            int drawStartX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - dataCount * dataWidth;
            for (int length = 0; dataCount < chart.kLineModels.size() && length < style.visibleCount; length++, dataCount++, drawStartX -= dataWidth) {
                final KLineModel point = chart.kLineModels.get(dataCount);
                //转换到屏幕指标
                int cy = (int) (ChartUtils.scale(point.volMaValues[j], max, 1.0, maxVolHeight) + volTopY);
                // The first visible candle starts a new subpath; later ones join it with straight
                // segments.
                if (dataCount == style.startIndex) {
                    path.moveTo(drawStartX, cy);
                } else {
                    path.lineTo(drawStartX, cy);
                }
            }
            canvas.drawPath(path, linePaint);
        }

    }
}
