/*
 * Draws a reference price supplied as text in options.leftPrice: a rounded label box near the left
 * edge, a dashed line from the box to the newest bar's x, and in minute mode a ringed dot at that
 * end. The string is parsed only to find y; the label shows the string as given, with an optional
 * second row from leftPriceDescText. Nothing is drawn when the string is null, empty or not a
 * number.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.chart.util.ChartUtils;
import app.chart.view.BaseIndicatorRenderer;
import app.chart.view.KLineView;

public class LeftPriceRenderer extends BaseIndicatorRenderer {

    public LeftPriceRenderer(KLineView chart) {
        super(chart);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        int mPriceTextSize = (int) (style.rowHeight * 0.5);
        // Double.MIN_VALUE, the smallest positive double, serves as the "no price" marker and
        // remains when the option is absent or parseDouble throws.
        double leftPrice = Double.MIN_VALUE;
        try {
            if (chart.options.leftPrice != null && chart.options.leftPrice.length() > 0) {
                leftPrice = Double.parseDouble(chart.options.leftPrice);
            }
        } catch (Exception e) {
            // unparsable price: nothing is drawn
        }
        if (leftPrice != Double.MIN_VALUE) {
            double scaled = ChartUtils.scale(leftPrice - style.minValue, style.valueRange, 1, style.height);
            int y = (int) (style.chartRect.top + scaled);

            // Two rows (price and description) take 1.6 rowHeight; a price alone takes 0.8. With
            // rowHeight 30 that is 48 or 24 px.
            int priceBoxHeight = (int) (style.rowHeight * 2 * 0.8f);
            if (chart.options.leftPriceDescText == null || chart.options.leftPriceDescText.length() == 0) {
                priceBoxHeight = (int) (style.rowHeight * 0.8f);
            }
            int rightSpace = chart.rightPadding;
            // The box is 80% of chart.rightPadding wide and centred in a strip of that width
            // starting at x 0; rightPadding 100 gives a box from x 10 to 90.
            int rectWidth = (int) (rightSpace * 0.8f);
            int rectLeft = (rightSpace - rectWidth) / 2;
            Paint pricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pricePaint.setColor(Color.parseColor(chart.options.leftPriceBgColor));
            pricePaint.setStyle(Paint.Style.STROKE);
            pricePaint.setStrokeWidth(1); //设置画笔粗细
            DashPathEffect ds = new DashPathEffect(new float[]{10, 10}, 0);
            pricePaint.setPathEffect(ds);
            Path path = new Path();
            path.moveTo(rectLeft + rectWidth, y);
            // The line ends at the newest bar's x, chartRect.width − rightMargin shifted by
            // scrollOffset, the same x the minute dot uses.
            path.lineTo(style.chartRect.width() - style.rightMargin + chart.scrollOffset, y);
            canvas.drawPath(path, pricePaint);

            // reset clears the dash effect and stroke settings, so the box below is filled solid.
            pricePaint.reset();

            pricePaint.setColor(Color.parseColor(chart.options.leftPriceBgColor));
            pricePaint.setStyle(Paint.Style.FILL);
            float cornerRadius = 3f;
            RectF rectF = new RectF(rectLeft, y - priceBoxHeight / 2, rectLeft + rectWidth, y - priceBoxHeight / 2 + priceBoxHeight);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, pricePaint);

            Paint mPrice2Paint = new Paint();
            mPrice2Paint.setStyle(Paint.Style.FILL);
            mPrice2Paint.setTextAlign(Paint.Align.CENTER);
            mPrice2Paint.setTextSize(mPriceTextSize);
            mPrice2Paint.setAntiAlias(true);
            mPrice2Paint.setTypeface(Typeface.create(chart.options.textFont, Typeface.NORMAL));
            mPrice2Paint.setColor(Color.parseColor(chart.options.leftPriceTextColor));

            Paint.FontMetrics fontMetrics = mPrice2Paint.getFontMetrics();
            if (chart.options.leftPriceDescText == null || chart.options.leftPriceDescText.length() == 0) {
                canvas.drawText(chart.options.leftPrice, rectLeft + rectWidth / 2, chart.getTextY(fontMetrics, y - priceBoxHeight / 2, priceBoxHeight), mPrice2Paint);
            } else {
                // With a description the box splits into two halves; the price moves down and the
                // description up by a fifth of the text size (3 px at text size 15, from rowHeight
                // 30), pulling both rows toward the middle.
                canvas.drawText(chart.options.leftPrice, rectLeft + rectWidth / 2, chart.getTextY(fontMetrics, y - priceBoxHeight / 2, priceBoxHeight / 2) + mPriceTextSize / 5, mPrice2Paint);
                canvas.drawText(chart.options.leftPriceDescText, rectLeft + rectWidth / 2, chart.getTextY(fontMetrics, y - priceBoxHeight / 2 + priceBoxHeight / 2, priceBoxHeight / 2) - mPriceTextSize / 5, mPrice2Paint);
            }
            if (chart.options.isMinute) {
                // A white filled dot of radius 5 is drawn first, then outlined with a 2 px ring in
                // the box colour.
                pricePaint.setColor(Color.WHITE);
                pricePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(style.chartRect.width() - style.rightMargin + chart.scrollOffset, y, 5, pricePaint);

                pricePaint.setColor(Color.parseColor(chart.options.leftPriceBgColor));
                pricePaint.setStyle(Paint.Style.STROKE);
                pricePaint.setStrokeWidth(2); //设置画笔粗细
                canvas.drawCircle(style.chartRect.width() - style.rightMargin + chart.scrollOffset, y, 5, pricePaint);
            }
        }
    }
}
