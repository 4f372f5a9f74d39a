/*
 * Draws the KDJ indicator panel: a title row with the current K, D and J values, then one polyline
 * per series over the bars in the visible window. The window starts at style.startIndex, holds up
 * to style.visibleCount bars and is clipped to chart.kLineModels. It is walked four times: once to
 * find the shared value range, then once per line, and each walk resets index and count. All three
 * lines share one vertical scale anchored on a zero line, so the range pass must finish before any
 * line is built.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import app.chart.util.ChartUtils;
import app.chart.view.BaseIndicatorRenderer;
import app.chart.view.KLineView;

import com.talvalia.klinesrc.KLineModel;

public class KdjRenderer extends BaseIndicatorRenderer
{

    public KdjRenderer(KLineView chart)
    {
        super(chart);
    }



    @Override
    public void draw(Canvas canvas)
    {
        // The base renderer draws first, so the title and lines are painted over whatever it
        // produces.
        super.draw(canvas);


        Paint titlePaint = ChartUtils.newPaint(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setTextSize(style.textSize);
        Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(chart.options.textFont, Typeface.NORMAL, titlePaint);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        // All three labels share this baseline, computed for the first row of the panel.
        int y = chart.getTextY(fontMetrics, rect.top, style.rowHeight);


        StringBuilder builder = new StringBuilder("K:");
        String num = ChartUtils.formatValue(chart, style.values.K, chart.options.decimalplace, builder);
        titlePaint.setColor(Color.parseColor(chart.options.kColor));
        // Labels start 10 pixels in. Each measureTextWidth result becomes the x for the next
        // label, so D follows K and J follows D. The x after J is not kept.
        int x = 10;
        x = ChartUtils.measureTextWidth(num, titlePaint, num,
                0, ChartUtils.drawTextRect(canvas, num, x, y, titlePaint), 20, x);


        builder = new StringBuilder("D:");
        num = ChartUtils.formatValue(chart, style.values.D, chart.options.decimalplace, builder);
        titlePaint.setColor(Color.parseColor(chart.options.dColor));
        x = ChartUtils.measureTextWidth(num, titlePaint, num,
                0, ChartUtils.drawTextRect(canvas, num, x, y, titlePaint), 20, x);


        builder = new StringBuilder("J:");
        num = ChartUtils.formatValue(chart, style.values.J, chart.options.decimalplace, builder);
        titlePaint.setColor(Color.parseColor(chart.options.jColor));
        ChartUtils.drawTextRect(canvas, num, x, y, titlePaint);




        // Plot height leaves out the title row at the top and 5 pixels at the bottom, and the
        // lines start at startY, one row below the panel top.
        int height = rect.height() - style.rowHeight - 5;
        int index = style.startIndex;
        int count = 0;

        // Starting from the opposite extremes lets the first visible bar set both bounds, and K, D
        // and J all widen the same range.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        while (index < chart.kLineModels.size() && count < style.visibleCount)
        {
            KLineModel entry = chart.kLineModels.get(index);
            if (entry.K  > maxValue)
            {
                maxValue = entry.K;
            }
            if (entry.K  < minValue)
            {
                minValue = entry.K;
            }

            if (entry.D  > maxValue)
            {
                maxValue = entry.D;
            }
            if (entry.D  < minValue)
            {
                minValue = entry.D;
            }

            if (entry.J  > maxValue)
            {
                maxValue = entry.J;
            }
            if (entry.J  < minValue)
            {
                minValue = entry.J;
            }

            count++;
            index++;
        }


        // Forces the range to straddle zero, so the zero line lies inside the panel and valueRange
        // is at least 0.02. An empty window ends with a range of -0.01 to 0.01.
        if (minValue >= 0)
        {
            minValue = -0.01;
        }

        if (maxValue <= 0)
        {
            maxValue = 0.01;
        }

        double valueRange = maxValue - minValue;
        // With minValue -20, maxValue 80 (range 100) and height 200, the zero line lands 160
        // pixels below startY. A value v is drawn at y0 - v / 100 * 200, so 80 maps to startY and
        // -20 maps to startY + 200.
        float startY = rect.top + style.rowHeight;
        // y of the zero line
        float y0 = startY + (float) ((1- Math.abs(minValue) / valueRange) * height);

        // x is reused as the per-bar step, pillar width plus gap, in every startX below.
        x = style.pillarWidth + style.pillarGap;

        Paint paint = new Paint();

        Path path;
        float lastX;
        float lastY;
        paint.setStrokeWidth(2);

        {
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(Color.parseColor(chart.options.kColor));
            // Each line walks the same window again. The first point opens the path with moveTo
            // and later points extend it, so an empty window yields an empty path and nothing
            // visible.
            path = new Path();
            index = style.startIndex;
            count = 0;


            while (index < chart.kLineModels.size() && count< style.visibleCount)
            {
                KLineModel entry = chart.kLineModels.get(index);
                // Bars are laid out right to left, and higher indexes sit further left. With width
                // 1000, rightMargin 100, scrollOffset 0 and a step of 10, index 0 is centred at 895.
                int startX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (index + 1) * x + x / 2;


                lastX = startX;
                // The y is truncated to whole pixels before it is stored as a float.
                lastY = (int) (y0 - (entry.K / (valueRange)) * height);
                if (count == 0)
                {
                    path.moveTo(lastX, lastY);
                }
                else
                {
                    path.lineTo(lastX, lastY);
                }

                count++;
                index++;
            }
            canvas.drawPath(path, paint);



            // D and J repeat the K pass with their own colours and values. The shared paint keeps
            // its stroke style and width between passes.
            paint.setColor(Color.parseColor(chart.options.dColor));
            path = new Path();
            index = style.startIndex;
            count = 0;

            while (index < chart.kLineModels.size() && count< style.visibleCount)
            {
                KLineModel entry = chart.kLineModels.get(index);
                int startX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (index + 1) * x + x / 2;


                lastX = startX;
                lastY = (int) (y0 - (entry.D / (valueRange)) * height);
                if (count == 0)
                {
                    path.moveTo(lastX, lastY);
                }
                else
                {
                    path.lineTo(lastX, lastY);
                }
                count++;
                index++;
            }
            canvas.drawPath(path, paint);


            paint.setColor(Color.parseColor(chart.options.jColor));
            path = new Path();
            index = style.startIndex;
            count = 0;

            while (index < chart.kLineModels.size() && count< style.visibleCount)
            {
                KLineModel entry = chart.kLineModels.get(index);
                int startX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (index + 1) * x + x / 2;


                lastX = startX;
                lastY = (int) (y0 - (entry.J / (valueRange)) * height);
                if (count == 0)
                {
                    path.moveTo(lastX, lastY);
                }
                else
                {
                    path.lineTo(lastX, lastY);
                }
                count++;
                index++;
            }
            canvas.drawPath(path, paint);
        }
    }
}
