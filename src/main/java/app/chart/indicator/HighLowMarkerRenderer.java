/*
 * Draws arrow markers with value labels at the visible high and low points of the candlestick
 * chart, using the positions and values already held in the shared style (style.highPoint,
 * highValue, lowPoint, lowValue). Nothing is drawn in minute mode. Each marker is drawn only when
 * its colour option is a non-empty string. The label goes on whichever side keeps it inside the
 * panel, based on which half the point sits in. Any exception thrown while drawing, such as
 * Color.parseColor rejecting a colour string, is caught, and the markers not yet drawn are dropped
 * for that frame.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.chart.view.BaseIndicatorRenderer;
import app.chart.view.KLineView;

public class HighLowMarkerRenderer extends BaseIndicatorRenderer
{


    public HighLowMarkerRenderer(KLineView chart)
    {
        super(chart);
    }

    @Override
    public boolean isOverlay()
    {
        return true;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Minute charts get no high/low markers, so the method returns before any paint is
        // created.
        if (chart.options.isMinute)
        {
            return;
        }
        try
        {

            // Label text is half a row tall and its vertical band is 80% of a row. With rowHeight
            // 40, that is text size 20 in a 32-pixel band running from the point's y - 16 to y +
            // 16.
            int textHeight = (int) (style.rowHeight * 0.5);

            int descHeight = (int) (style.rowHeight * 0.8f);
            // Stroke paint for the arrows. It keeps its default colour unless highColor is set,
            // and the low block sets its own colour before drawing.
            Paint paint = new Paint();
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            if (chart.options.highColor != null && chart.options.highColor.length() > 0)
            {
                paint.setColor(Color.parseColor(chart.options.highColor));
            }

            Paint descPaint = new Paint();
            descPaint.setAntiAlias(true);
            descPaint.setStyle(Paint.Style.FILL);
            descPaint.setTypeface(Typeface.create(chart.options.textFont, Typeface.NORMAL));
            descPaint.setTextSize(textHeight);

            if (chart.options.highColor != null && chart.options.highColor.length() > 0)
            {
                descPaint.setColor(Color.parseColor(chart.options.highColor));
            }
            // Metrics are read once, after the text size and typeface are set, and reused for both
            // labels because neither changes between them.
            Paint.FontMetrics fontMetrics = descPaint.getFontMetrics();
            if (chart.options.highColor != null && chart.options.highColor.length() > 0)
            {
                // A point in the left half gets its arrow and label to its right, otherwise to its
                // left. With rect width 800 and highPoint.x 100, 100 < 400, so the label starts at
                // x 152.
                if (style.highPoint.x < rect.width() / 2)
                {

                    descPaint.setTextAlign(Paint.Align.LEFT);
                    // The shaft runs from 5 to 50 pixels off the point, and the two barbs meet at
                    // its near end, so the arrowhead points at the extreme. The text begins 2
                    // pixels past the shaft's far end.
                    canvas.drawLine(style.highPoint.x + 5, style.highPoint.y, style.highPoint.x + 50, style.highPoint.y, paint);
                    canvas.drawLine(style.highPoint.x + 5, style.highPoint.y, style.highPoint.x + 15, style.highPoint.y - 9, paint);
                    canvas.drawLine(style.highPoint.x + 5, style.highPoint.y, style.highPoint.x + 15, style.highPoint.y + 9, paint);

                    canvas.drawText("" + style.highValue, style.highPoint.x + 50 + 2, chart.getTextY(fontMetrics, style.highPoint.y - descHeight / 2, descHeight), descPaint);
                }
                else
                {
                    descPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawLine(style.highPoint.x - 5, style.highPoint.y, style.highPoint.x - 50, style.highPoint.y, paint);
                    canvas.drawLine(style.highPoint.x - 5, style.highPoint.y, style.highPoint.x - 15, style.highPoint.y - 9, paint);
                    canvas.drawLine(style.highPoint.x - 5, style.highPoint.y, style.highPoint.x - 15, style.highPoint.y + 9, paint);
                    canvas.drawText("" + style.highValue, style.highPoint.x - 50 - 2, chart.getTextY(fontMetrics, style.highPoint.y - descHeight / 2, descHeight), descPaint);
                }
            }



            // The low marker reuses both paints and recolours them, so it draws whether or not
            // highColor was set.
            if (chart.options.lowColor != null && chart.options.lowColor.length() > 0)
            {
                paint.setColor(Color.parseColor(chart.options.lowColor));
                descPaint.setColor(Color.parseColor(chart.options.lowColor));
                if (style.lowPoint.x < rect.width() / 2)
                {
                    descPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawLine(style.lowPoint.x + 5, style.lowPoint.y, style.lowPoint.x + 50, style.lowPoint.y, paint);
                    canvas.drawLine(style.lowPoint.x + 5, style.lowPoint.y, style.lowPoint.x + 15, style.lowPoint.y - 9, paint);
                    canvas.drawLine(style.lowPoint.x + 5, style.lowPoint.y, style.lowPoint.x + 15, style.lowPoint.y + 9, paint);

                    canvas.drawText("" + style.lowValue, style.lowPoint.x + 50 + 2, chart.getTextY(fontMetrics, style.lowPoint.y - descHeight / 2, descHeight), descPaint);
                }
                else
                {
                    descPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawLine(style.lowPoint.x - 5, style.lowPoint.y, style.lowPoint.x - 50, style.lowPoint.y, paint);
                    canvas.drawLine(style.lowPoint.x - 5, style.lowPoint.y, style.lowPoint.x - 15, style.lowPoint.y - 9, paint);
                    canvas.drawLine(style.lowPoint.x - 5, style.lowPoint.y, style.lowPoint.x - 15, style.lowPoint.y + 9, paint);

                    canvas.drawText("" + style.lowValue, style.lowPoint.x - 50 - 2, chart.getTextY(fontMetrics, style.lowPoint.y - descHeight / 2, descHeight), descPaint);
                }
            }



        }
        catch (Exception e)
        {
        }
    }
}
