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
 * @ClassName: RsiPainter
 * @Description:rsi指标绘制
 */

public class RsiPainter extends BaseIndicatorRenderer {

    public RsiPainter(KLineView kLineView) {
        super(kLineView);
    }

    @Override
    public void draw(Canvas canvas) {
        // The base drawing runs first, so the legend and curves paint over it.
        super.draw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(style.textSize);
        paint.setAntiAlias(true);
        //设置Y轴的绘制起点
        Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(chart.options.textFont, Typeface.NORMAL, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        int y = chart.getTextY(fontMetrics, rect.top, style.rowHeight);
        String text;
        int textX = 10;
        //绘制头部文字
        for (int i = 0; i < chart.options.rsi_N.length; i++) {
            int rsi = chart.options.rsi_N[i];
            //构造文字
            StringBuilder rsiBuilder = new StringBuilder().append("N").append(rsi).append(":");
            // values.rsi, rsiColors and each candle's rsi array are indexed in step with
            // rsi_N, so each must hold at least rsi_N.length entries.
            text = ChartUtils.formatValue(chart, style.values.rsi[i], chart.options.decimalplace, rsiBuilder);
            //设置颜色
            paint.setColor(Color.parseColor(chart.options.rsiColors[i]));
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
        // This is the visible count. For example, 120 candles, startIndex 100 and visibleCount 50 give
        // 20. A startIndex past the end makes it negative, and the scan does not run.
        int nums = Math.min((chart.kLineModels.size() - style.startIndex), style.visibleCount);
        for (int i = style.startIndex, length = nums; i < chart.kLineModels.size() && length-- > 0; i++) {
            KLineModel kLine = chart.kLineModels.get(i);
            for (int j = 0; j < chart.options.rsi_N.length; j++) {
                double chartRSI = kLine.rsi[j];
                max = chartRSI > max ? chartRSI : max;
                min = chartRSI < min ? chartRSI : min;
            }
        }
        // The lower bound is kept below zero, so max - value is never zero. When every value is at
        // or above zero it becomes -0.01, which pins the zero line near the bottom: min 20 and max
        // 80 give zeroRatio ≈ 0.000125.
        double value = min >= 0 ? -0.01 : min;
        max = max <= 0 ? 0.01 : max;
        //零值线在Y轴范围中的相对位置
        double zeroRatio = Math.abs(value) / (max - value);
        //绘制y轴底线值位置
        float startY = (rect.top + style.rowHeight)
                + (float) ((1 - zeroRatio) * maxHeight);
        int dataWidth = style.pillarWidth + style.pillarGap;
        //绘制rsi曲线
        Paint rsiPaint = new Paint();
        rsiPaint.setStrokeWidth(2);
        rsiPaint.setStyle(Paint.Style.STROKE);
        Path rsiPath;
        for (int i = 0; i < chart.options.rsi_N.length; i++) {
            rsiPaint.setColor(Color.parseColor(chart.options.rsiColors[i]));
            rsiPath = new Path();
            for (int j = 0, dataCount = style.startIndex; dataCount < chart.kLineModels.size() && j < style.visibleCount; j++, dataCount++) {
                final KLineModel point = chart.kLineModels.get(dataCount);
                //转换到屏幕指标
                int centerX = style.chartRect.width() - style.rightMargin + chart.scrollOffset - (dataCount + 1) * dataWidth + dataWidth / 2;
                // A point sits its share of the range above the zero line: range 100, maxHeight
                // 200 and RSI 40 give 80 px above startY.
                int rsiValue = (int) (startY - point.rsi[i] / (max - value) * maxHeight);

                float cy = rsiValue;
                // The first visible point opens the path, so the curve is not joined to (0, 0).
                if (j == 0) {
                    rsiPath.moveTo(centerX, cy);
                } else {
                    rsiPath.lineTo(centerX, cy);
                }
            }
            canvas.drawPath(rsiPath, rsiPaint);
        }
    }


}
