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
 * @ClassName: WrPainter
 */

public class WrPainter  extends BaseIndicatorRenderer {

    public WrPainter(KLineView kLineView) {
        super(kLineView);
    }


    @Override
    public void draw(Canvas canvas) {
        // The base drawing runs first, so the legend and curves paint over it.
        super.draw(canvas);
        Paint paint = ChartUtils.newPaint(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(style.textSize);
        //设置Y轴的绘制起点
        Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(chart.options.textFont, Typeface.NORMAL, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        //设置Y轴的绘制起点
        int y = chart.getTextY(fontMetrics, rect.top, style.rowHeight);
        String text;
        int textX = 10;
        //绘制头部文字
        for (int i = 0, length = chart.options.wr_N.length; i < length; i++) {
            //构造文字
            int n = chart.options.wr_N[i];
            StringBuilder wr = new StringBuilder().append("WR").append(n).append(":");
            // values.wr, wrColors and each candle's wr array are indexed in step with wr_N,
            // so each must hold at least wr_N.length entries.
            text = ChartUtils.formatValue(chart, style.values.wr[i], chart.options.decimalplace, wr);
            //设置颜色
            paint.setColor(Color.parseColor(chart.options.wrColors[i]));
            //获取到绘制结束的x坐标
            Rect endX = ChartUtils.drawTextRect(canvas, text, textX, y, paint);
            int padding = 20;
            // The next legend item starts from a position derived from this item's end x.
            textX = ChartUtils.measureTextWidth(text, paint, text, 0, endX, padding, textX);
        }
        int maxHeight = rect.height() - style.rowHeight - 5;
        //计算最大值和最小值
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        // Only the visible window of at most visibleCount candles from startIndex sets the range.
        for (int i = style.startIndex, length = 0; i < chart.kLineModels.size() && length < style.visibleCount; i++, length++) {
            KLineModel kLine = chart.kLineModels.get(i);
            for (int j = 0; j < chart.options.wr_N.length; j++) {
                double chartWr = kLine.wr[j];
                max = chartWr > max ? chartWr : max;
                min = chartWr < min ? chartWr : min;
            }
        }


        // When any value is negative, the lower bound is the minimum itself. With every value in
        // -100..-20, max keeps its tiny positive start, so the range is 100, zeroRatio is 1 and the
        // zero line sits at the top of the plot area.
        double value = min >= 0 ? -0.01 : min;
        max = max <= 0 ? 0.01 : max;
        //零值线在Y轴范围中的相对位置
        double zeroRatio = Math.abs(value) / (max - value);
        //绘制y轴底线值位置
        float startY = (rect.top + style.rowHeight)
                + (float) ((1 - zeroRatio) * maxHeight);
        int dataWidth = style.pillarWidth + style.pillarGap;
        //绘制wr曲线
        Paint wrPaint = new Paint();
        wrPaint.setStrokeWidth(2);
        wrPaint.setStyle(Paint.Style.STROKE);
        Path wrPath;
        for (int i = 0; i < chart.options.wr_N.length; i++) {
            wrPaint.setColor(Color.parseColor(chart.options.wrColors[i]));
            wrPath = new Path();
            for (int j = 0, dataCount = style.startIndex; dataCount < chart.kLineModels.size() && j < style.visibleCount; j++, dataCount++) {
                final KLineModel point = chart.kLineModels.get(dataCount);
                //转换到屏幕指标
                int centerX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (dataCount + 1) * dataWidth + dataWidth / 2;
                // With that range, maxHeight 200 and WR -100, the point lands 200 px below startY,
                // at the bottom.
                int wrValue = (int) (startY - point.wr[i] / (max - value) * maxHeight);
                float cy = wrValue;
                // The first visible point opens the path, so the curve is not joined to (0, 0).
                if (j == 0) {
                    wrPath.moveTo(centerX, cy);
                } else {
                    wrPath.lineTo(centerX, cy);
                }
            }
            canvas.drawPath(wrPath, wrPaint);
        }
    }


}
