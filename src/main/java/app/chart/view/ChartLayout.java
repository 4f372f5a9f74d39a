/*
 * A plain mutable holder with no logic. One instance per view is reused every frame, so each field
 * holds whatever the last writer of that frame put there.
 */
package app.chart.view;

import android.graphics.Point;
import android.graphics.Rect;

import com.talvalia.klinesrc.KLineModel;

/**
 * Layout of one frame, shared by KLineView and every renderer: KLineView sets the plot rect, text
 * sizes and the shown candle, KLineRenderer the visible window, scale and high/low points that
 * the later renderers read.
 */
public class ChartLayout {
    public Rect chartRect;
    public int rightMargin; // right value-area width
    public int pillarWidth;
    public int pillarGap;
    public int rowHeight; // text-row height (options.textAreaSize)
    public int textSize;
    public KLineModel values; // the selected candle, else the newest
    public int startIndex; // first visible index
    public int visibleEnd; // last visible index
    public int visibleCount;
    public int height; // main-area height
    public double maxValue;
    public double minValue;
    /**
     * The divisor of the vertical scale: values from minValue to minValue + valueRange map onto
     * height.
     */
    public double valueRange;
    public Point highPoint;
    public Point lowPoint;
    public double highValue;
    public double lowValue;
}
