/*
 * Small stateless static helpers that the renderers call for paints, fonts, drawing and measuring
 * text, formatting values and mapping a value to a vertical pixel offset.
 */
package app.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.chart.view.KLineView;

/**
 * Text and scale helpers shared by the renderers.
 */
public class ChartUtils {

    /**
     * Sets the typeface of font in the given style and returns the paint's font metrics.
     */
    public static Paint.FontMetrics applyFontMetrics(String font, int style, Paint paint) {
        paint.setTypeface(Typeface.create(font, style));
        return paint.getFontMetrics();
    }

    /**
     * Draws text with its baseline at y and returns its bounds.
     */
    public static Rect drawTextRect(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
        Rect bounds = new Rect();
        // The bounds are relative to the text's own origin on its baseline, not to x and y, so top
        // is usually negative.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Fills bounds from measured, from start on, and returns where the next legend item starts:
     * left + width + padding.
     */
    public static int measureTextWidth(String text, Paint paint, String measured, int start, Rect bounds, int padding, int left) {
        // getTextBounds overwrites bounds, so a rect returned by drawTextRect can be passed in and
        // reused. With start 0 the whole measured string counts.
        paint.getTextBounds(measured, start, measured.length(), bounds);
        return left + bounds.width() + padding;
    }

    /**
     * Appends the value with the given fraction digits to prefix.
     */
    public static String formatValue(KLineView chart, double value, int decimals, StringBuilder prefix) {
        // Appends to the caller's builder, so that builder still holds the value after the call.
        return prefix.append(chart.formatDouble(value, decimals)).toString();
    }

    public static Paint newPaint(boolean antiAlias) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        return paint;
    }

    /**
     * Distance from the top of an area of the given length to value, where 0 lies at the bottom
     * and range at the top: (full - value / range) * length, with full 1.
     */
    public static double scale(double value, double range, double full, double length) {
        // For example, value 5, range 20, full 1 and length 200 give (1 - 0.25) × 200 = 150.
        // Because this is double arithmetic, a range of 0 yields infinity or NaN rather than an
        // exception.
        return (full - value / range) * length;
    }
}
