/*
 * Draws a marker for the close of kLineModels element 0, the bar placed furthest right: a dashed
 * horizontal line at that price and a text label. draw picks one of two layouts from scrollOffset.
 * One is a boxed tag with an arrow inside the plot. The other is a tag in the right margin, with a
 * dot and concentric rings in minute mode. Both compute y the same way: the price's offset above
 * style.minValue is scaled against style.valueRange and rect.height, then added to rect.top.
 * Nothing is drawn when showLastPriceLine is off or there are no bars.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.chart.util.ChartUtils;
import app.chart.view.BaseIndicatorRenderer;
import app.chart.view.KLineView;

public class LastPriceRenderer extends BaseIndicatorRenderer {

    public LastPriceRenderer(KLineView chart) {
        super(chart);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    /**
     * Scales only the alpha channel and keeps RGB, truncating the product, so an opaque colour
     * with 0.25 gets alpha 63 (255 × 0.25 = 63.75). The result is packed as ARGB with alpha in the
     * top byte, the layout Paint expects.
     */
    public static int withAlpha(int color, float alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = (int) (Color.alpha(color) * alpha);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!chart.options.showLastPriceLine) {
            return;
        }
        if (chart.kLineModels == null || chart.kLineModels.size() == 0) {
            return;
        }

        // Picks the layout; with rightMargin 100 the threshold is 20, so a scrollOffset above 20
        // draws the in-plot tag and anything up to 20 draws the margin tag.
        if (chart.scrollOffset > style.rightMargin * 0.2) {
            float lastPriceBgHeight = chart.options.lastPriceBgHeight * style.textSize;
            Paint mPricePaint = ChartUtils.newPaint(true);
            mPricePaint.setStyle(Paint.Style.FILL);
            mPricePaint.setTextAlign(Paint.Align.CENTER);
            mPricePaint.setTextSize(style.textSize * 1.1f);
            mPricePaint.setColor(Color.parseColor(chart.options.lastPriceLineColorLight));
            mPricePaint.setTypeface(Typeface.create(chart.options.textFont, Typeface.BOLD));
            double lastPrice = chart.kLineModels.get(0).close;
            String text = chart.formatDouble(lastPrice, chart.options.decimalplace);
            Rect textBound = new Rect();
            mPricePaint.getTextBounds(text, 0, text.length(), textBound);
            double scaled = ChartUtils.scale(lastPrice - style.minValue, style.valueRange, 1, rect.height());
            int y = (int) (rect.top + scaled);
            int padding = 20;
            // The box ends at 90% of the width, reaches left by the text width plus 20 px, and is
            // lastPriceBgHeight tall around y; width 1000, text 60 px and height 30 give x
            // 820–900, y ±15.
            RectF area = new RectF(rect.width() - rect.width() * 0.1f - textBound.width() - padding, y - lastPriceBgHeight / 2,
                    rect.width() - rect.width() * 0.1f, y + lastPriceBgHeight / 2);
            int priceColor = Color.parseColor(chart.options.lastPriceLineColorLight);
            float priceAlpha = 0.25f;
            int bgColor = withAlpha(priceColor, priceAlpha);
            // fill low-alpha background
            Paint fillPaint = new Paint();
            fillPaint.setColor(bgColor);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(area, fillPaint);
            // stroke with full color
            fillPaint.setColor(priceColor);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(2);
            canvas.drawRect(area, fillPaint);
            // draw small solid arrow marker right of the price box
            fillPaint.setStyle(Paint.Style.FILL);
            // The triangle starts 10 px right of the box, is 28 px tall and points right, its tip
            // 30 px past the box edge (910–930 in the example above).
            Path arrow = new Path();
            arrow.moveTo(area.right + 10, y - 14);
            arrow.lineTo(area.right + 10, y + 14);
            arrow.lineTo(area.right + 10 + 20, y);
            arrow.close();
            canvas.drawPath(arrow, fillPaint);
            // draw dashed line from left chart edge to region (main horizontal line across)
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(priceColor);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2);
            DashPathEffect ds = new DashPathEffect(new float[]{10, 10}, 0);
            linePaint.setPathEffect(ds);

            // left segment
            Path pathLeft = new Path();
            pathLeft.moveTo(1, y);
            pathLeft.lineTo(area.left, y);
            canvas.drawPath(pathLeft, linePaint);

            Path path = new Path();
            // The right segment resumes 40 px past the box, beyond the arrow tip at 30 px, so the
            // dashes leave a gap around both box and arrow.
            path.moveTo(area.right + padding * 2, y);
            path.lineTo(rect.width(), y);
            canvas.drawPath(path, linePaint);

            // Adding half the text-bounds height to y lowers the baseline so the glyphs sit
            // roughly centred on the line.
            canvas.drawText(text, area.left + area.width() / 2, textBound.height() / 2 + y, mPricePaint);
        } else {
            Paint mPricePaint = ChartUtils.newPaint(true);
            mPricePaint.setStyle(Paint.Style.FILL);
            mPricePaint.setTextAlign(Paint.Align.RIGHT);
            mPricePaint.setTextSize(style.textSize * 1.1f);
            mPricePaint.setColor(Color.parseColor(chart.options.lastPriceLineColorLight));
            mPricePaint.setTypeface(Typeface.create(chart.options.textFont, Typeface.BOLD));
            double lastPrice = chart.kLineModels.get(0).close;
            String text = chart.formatDouble(lastPrice, chart.options.decimalplace);
            Rect textBound = new Rect();
            mPricePaint.getTextBounds(text, 0, text.length(), textBound);
            double scaled = ChartUtils.scale(lastPrice - style.minValue, style.valueRange, 1, rect.height());
            int y = (int) (rect.top + scaled);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.parseColor(chart.options.lastPriceLineColor));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1); //设置画笔粗细
            DashPathEffect ds = new DashPathEffect(new float[]{10, 10}, 0);
            mPaint.setPathEffect(ds);
            Path path = new Path();
            path.moveTo(1, y);
            path.lineTo(rect.width() - style.rightMargin, y);
            canvas.drawPath(path, mPaint);

            float lastPriceBgHeight = chart.options.lastPriceBgHeight * style.textSize;
            Paint paint = new Paint();
            paint.setColor(Color.parseColor(chart.options.lastPriceBgColor));
            paint.setStyle(Paint.Style.FILL);
            // The background band fills the whole right margin, from rect.width − rightMargin to
            // rect.width, lastPriceBgHeight tall around y.
            canvas.drawRect(new RectF(rect.width() - style.rightMargin, y - lastPriceBgHeight / 2,
                    rect.width(), y + lastPriceBgHeight / 2), paint);

            // mPaint keeps its dash effect and 1 px stroke, so only the colour changes; this light
            // segment crosses the margin and stops the text width plus 11 px short of rect.width.
            mPaint.setColor(Color.parseColor(chart.options.lastPriceLineColorLight));
            Path path1 = new Path();
            path1.moveTo(rect.width() - style.rightMargin, y);
            path1.lineTo(rect.width() - 1 - textBound.width() - 10, y);
            canvas.drawPath(path1, mPaint);
            if (chart.options.isMinute) {
                // 绘制中心圆（实心）
                mPaint.setStyle(Paint.Style.FILL);
                // cx is the newest point's x shifted by scrollOffset; the dot radius is
                // lastPriceBgHeight/5 and the rings are 0.5, 1.25 and 1.75 times lastPriceBgHeight
                // with alpha scaled by 1, 0.45 and 0.25, so height 30 gives 6, 15, 37.5 and 52.5
                // px.
                float cx = rect.width() - style.rightMargin + chart.scrollOffset;
                canvas.drawCircle(cx, y, lastPriceBgHeight / 5, mPaint);

                int color = Color.parseColor(chart.options.lastPriceLineColorLight);
                Paint p = new Paint();
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(2);

                // 主线：浅色（亮），最内层（较亮）
                p.setColor(color);
                float ringScale = 2.5f;
                canvas.drawCircle(cx, y, lastPriceBgHeight * ringScale / 5, p);

                // 中间层（稍暗一点）
                p.setColor(withAlpha(color, 0.45f));
                canvas.drawCircle(cx, y, lastPriceBgHeight * ringScale * 2.5f / 5, p);

                // 最外层（再暗一点）
                p.setColor(withAlpha(color, 0.25f));
                canvas.drawCircle(cx, y, lastPriceBgHeight * ringScale * 3.5f / 5, p);
            }

            // Right-aligned 10 px inside rect.right, so the label extends leftward over the margin
            // band.
            canvas.drawText(text, rect.right - 10, textBound.height() / 2 + y, mPricePaint);
        }
    }
}
