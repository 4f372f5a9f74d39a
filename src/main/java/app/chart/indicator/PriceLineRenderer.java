/*
 * Overlays horizontal price lines on the main chart. It draws a dashed line with a boxed label for
 * the current price and, when set, dashed lines with boxed labels for the stop-profit and
 * stop-loss prices. Everything is gated on drawDynamicValue and a non-empty currentPrice, so the
 * stop lines never appear without a current price. Prices arrive as strings in chart.options, are
 * parsed with Double.parseDouble, and are placed vertically with ChartUtils.scale against the
 * style's minValue, valueRange and height. The current-price label sits in the right value area,
 * the stop labels sit at the left, and when both stops are set their labels land on opposite sides
 * of their lines.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import app.chart.util.ChartUtils;
import app.chart.view.BaseIndicatorRenderer;
import app.chart.view.KLineView;

public class PriceLineRenderer extends BaseIndicatorRenderer
{


    public PriceLineRenderer(KLineView chart)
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
        if (chart.options.drawDynamicValue &&
                chart.options.currentPrice != null && chart.options.currentPrice.length() != 0)
        {
            // Label text is half a row tall for every box drawn below.
            int textHeight = (int) (style.rowHeight * 0.5);
            double price = Double.parseDouble(chart.options.currentPrice);
            int y = (int) (style.chartRect.top + ChartUtils.scale(price - style.minValue, style.valueRange, 1, style.height));
            // The box is one 80%-of-a-row band, or two when a description line is shown. With
            // rowHeight 40, it is 32 or 64 pixels high and centred on the price's y.
            int descHeight = (int) (style.rowHeight * 2 * 0.8f);

            if (chart.options.currentPriceDescText == null || chart.options.currentPriceDescText.length() == 0) {
                descHeight = (int) (style.rowHeight * 0.8f);
            }
            // The box takes 80% of rightMargin and is centred in the right value area,
            // which moves with scrollOffset. With rightMargin 100, descWidth is 80 and the inset is
            // 10.
            int descWidth = (int) (style.rightMargin * 0.8f);
            int descX = style.chartRect.width() - style.rightMargin + chart.scrollOffset;
            descX = descX + (style.rightMargin - descWidth) / 2;
            int descY = y - descHeight / 2;

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor(chart.options.currentPriceBgColor));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);

            PathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);//利用虚线画线划痕迹
            paint.setPathEffect(effect);
            Path path = new Path();
            // The dashed current-price line runs from the left edge to the label box's left side,
            // so it ends where the box begins.
            path.moveTo(1, y);
            path.lineTo(descX, y); // 当前价格
            canvas.drawPath(path, paint);
            // reset clears the dash effect and stroke settings so the box below is filled solid,
            // which is why the colour has to be set again.
            paint.reset();


            paint.setColor(Color.parseColor(chart.options.currentPriceBgColor));
            paint.setStyle(Paint.Style.FILL);
            RectF rect = new RectF(descX, descY, descX + descWidth, descY + descHeight);
            canvas.drawRoundRect(rect, 3f, 3f, paint);

            Paint descPaint = new Paint();
            descPaint.setStyle(Paint.Style.FILL);
            descPaint.setTextAlign(Paint.Align.CENTER);
            descPaint.setAntiAlias(true);
            descPaint.setTextSize(textHeight);
            descPaint.setColor(Color.parseColor(chart.options.currentPriceTextColor));
            Paint.FontMetrics fontMetrics = descPaint.getFontMetrics();
            // With a description, the box splits into two halves. The price goes in the top band
            // and the description in the band starting at y, which equals descY + descHeight / 2.
            // Each line is shifted textHeight / 5 toward the middle.
            if (chart.options.currentPriceDescText != null && chart.options.currentPriceDescText.length() >0)
            {
                canvas.drawText(chart.options.currentPrice, descX + descWidth / 2, chart.getTextY(fontMetrics, descY,
                        descHeight / 2) + textHeight / 5, descPaint);
                canvas.drawText(chart.options.currentPriceDescText, descX + descWidth / 2, chart.getTextY(fontMetrics, y,
                        descHeight / 2) - textHeight / 5, descPaint);
            }
            else
            {
                canvas.drawText(chart.options.currentPrice, descX + descWidth / 2, chart.getTextY(fontMetrics, descY,
                        descHeight), descPaint);
            }


            // In minute mode a dot of radius 5 marks the price at the right edge of the plot. It
            // is filled white first, then ringed with a 2-pixel outline in the box colour.
            if (chart.options.isMinute)
            {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                int x = style.chartRect.width() - style.rightMargin + chart.scrollOffset;
                canvas.drawCircle(x, y, 5, paint);
                paint.setColor(Color.parseColor(chart.options.currentPriceBgColor));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                canvas.drawCircle(x, y, 5, paint);
            }

            // Double.MIN_VALUE, the smallest positive double, marks a price that is not set. A
            // null or empty option leaves it in place, and that line is skipped.
            double takeProfitPrice = Double.MIN_VALUE;
            if (chart.options.stopProfit != null && chart.options.stopProfit.length() > 0)
            {
                takeProfitPrice = Double.parseDouble(chart.options.stopProfit);
            }

            double takeLossPrice = Double.MIN_VALUE;
            if (chart.options.stopLoss != null && chart.options.stopLoss.length() > 0)
            {
                takeLossPrice = Double.parseDouble(chart.options.stopLoss);
            }

            if (takeProfitPrice != Double.MIN_VALUE)
            {
                y = (int) (style.chartRect.top + ChartUtils.scale(takeProfitPrice - style.minValue, style.valueRange, 1, style.height));
                descHeight = (int) (style.rowHeight * 2 * 0.8f);
                if (chart.options.stopProfitDescText == null || chart.options.stopProfitDescText.length() == 0) {
                    descHeight = (int) (style.rowHeight * 0.8f);
                }
                descWidth = (int) (style.rightMargin * 0.8f);
                // Unlike the current-price box, stop labels are inset from the canvas's left edge
                // and do not move with scrollOffset. With rightMargin 100, the box spans x 10 to
                // 90.
                descX = (style.rightMargin - descWidth) / 2;

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.parseColor(chart.options.colorForKlineUp));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);

                effect = new DashPathEffect(new float[]{10, 10}, 0);//利用虚线画线划痕迹
                paint.setPathEffect(effect);
                path = new Path();
                // The dashed line runs from the box's right side to the right edge of the plot,
                // where the current-price area begins.
                path.moveTo(descX + descWidth, y);
                path.lineTo(style.chartRect.width() - style.rightMargin + chart.scrollOffset, y);

                canvas.drawPath(path, paint);
                paint.reset();


                // With stop-profit 110 and stop-loss 90, the profit box sits above its line and
                // the loss box sits below its own. With equal prices, the profit box goes below
                // and the loss box above.
                paint.setColor(Color.parseColor(chart.options.colorForKlineUp));
                paint.setStyle(Paint.Style.FILL);
                // label goes above the line unless the stop-loss price is at or above it
                descY = (takeLossPrice == Double.MIN_VALUE || takeProfitPrice > takeLossPrice) ? y - descHeight : y;
                rect = new RectF(descX, descY, descX + descWidth, descY + descHeight);
                canvas.drawRoundRect(rect, 3f, 3f, paint);


                descPaint = new Paint();
                descPaint.setStyle(Paint.Style.FILL);
                descPaint.setTextAlign(Paint.Align.CENTER);

                descPaint.setTextSize(textHeight);
                descPaint.setColor(Color.parseColor(chart.options.stopProfitTextColor));
                fontMetrics = descPaint.getFontMetrics();

                // Same two-band layout as the current-price box, but the second band starts at
                // descY + descHeight / 2 because descY is not centred on y here.
                if (chart.options.stopProfitDescText != null && chart.options.stopProfitDescText.length() !=0)
                {
                    canvas.drawText(chart.options.stopProfit, descX + descWidth / 2, chart.getTextY(fontMetrics, descY,
                            descHeight / 2) + textHeight / 5, descPaint);
                    canvas.drawText(chart.options.stopProfitDescText, descX + descWidth / 2, chart.getTextY(fontMetrics, descY + descHeight / 2,
                            descHeight / 2) - textHeight / 5, descPaint);
                }
                else
                {
                    canvas.drawText(chart.options.stopProfit, descX + descWidth / 2, chart.getTextY(fontMetrics, descY,
                            descHeight), descPaint);
                }
            }



            // The stop-loss block mirrors the stop-profit one, using the down colour and stop-loss
            // texts. Its box placement test is the complement of the profit block's, so when both
            // prices are set the two boxes end on opposite sides of their lines.
            if (takeLossPrice != Double.MIN_VALUE)
            {
                y = (int) (style.chartRect.top + ChartUtils.scale(takeLossPrice - style.minValue, style.valueRange, 1, style.height));
                descHeight = (int) (style.rowHeight * 2 * 0.8f);
                if (chart.options.stopLossDescText == null || chart.options.stopLossDescText.length() == 0) {
                   descHeight = (int) (style.rowHeight * 0.8f);
                }
                descWidth = (int) (style.rightMargin * 0.8f);
                descX = (style.rightMargin - descWidth) / 2;

                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.parseColor(chart.options.colorForKlineDown));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);

                effect = new DashPathEffect(new float[]{10, 10}, 0);//利用虚线画线划痕迹
                paint.setPathEffect(effect);
                path = new Path();
                path.moveTo(descX + descWidth, y);
                path.lineTo(style.chartRect.width() - style.rightMargin + chart.scrollOffset, y);

                canvas.drawPath(path, paint);
                paint.reset();


                paint.setColor(Color.parseColor(chart.options.colorForKlineDown));
                paint.setStyle(Paint.Style.FILL);
                // label goes above the line only when a stop-profit price is set and is not above this one
                descY = (takeProfitPrice != Double.MIN_VALUE && !(takeLossPrice < takeProfitPrice)) ? y - descHeight : y;
                rect = new RectF(descX, descY, descX + descWidth, descY + descHeight);
                canvas.drawRoundRect(rect, 3f, 3f, paint);


                descPaint = new Paint();
                descPaint.setStyle(Paint.Style.FILL);
                descPaint.setTextAlign(Paint.Align.CENTER);
                descPaint.setTextSize(textHeight);
                descPaint.setColor(Color.parseColor(chart.options.stopLossTextColor));
                fontMetrics = descPaint.getFontMetrics();
                if (chart.options.stopLossDescText != null && chart.options.stopLossDescText.length() != 0)
                {
                    canvas.drawText(chart.options.stopLoss, descX + descWidth / 2, chart.getTextY(fontMetrics, descY,
                            descHeight / 2) + textHeight / 5, descPaint);
                    canvas.drawText(chart.options.stopLossDescText, descX + descWidth / 2, chart.getTextY(fontMetrics, descY + descHeight / 2,
                            descHeight / 2) - textHeight / 5, descPaint);
                }
                else
                {
                    canvas.drawText(chart.options.stopLoss, descX + descWidth / 2, chart.getTextY(fontMetrics, descY,
                            descHeight), descPaint);
                }
            }
        }
    }
}
