/*
 * Draws a floating tip box for the candle at chart.selectedIndex, on top of the other renderers.
 * The box lists eight rows: a label from options.tipText on the left and, aligned right, the
 * candle's time, open, high, low, close, change, change percent and volume. It first measures
 * every label and value to size the box, then puts it on the side of the chart opposite the
 * candle. Nothing is drawn when no index is selected, the list is empty, the candle is hidden or
 * fewer than eight labels are configured.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.chart.util.ChartUtils;
import app.chart.view.BaseIndicatorRenderer;
import app.chart.view.KLineView;

import com.talvalia.klinesrc.KLineModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: TipPainter
 * @Description:提示
 */

public class TipPainter extends BaseIndicatorRenderer {

    public TipPainter(KLineView kLineView) {
        super(kLineView);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // A negative index draws nothing; any other value is used directly with kLineModels.get,
        // so it must be within the list.
        if (chart.selectedIndex < 0) {
            return;
        }
        if (chart.kLineModels != null && chart.kLineModels.size() != 0) {
            int textSize = style.textSize;
            Paint ruleTextPaint = ChartUtils.newPaint(true);
            ruleTextPaint.setStyle(Paint.Style.FILL);
            ruleTextPaint.setTextAlign(Paint.Align.LEFT);
            ruleTextPaint.setTextSize(textSize);
            //设置Y轴的绘制起点
            Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(chart.options.textFont, Typeface.NORMAL, ruleTextPaint);
            //格式化时间
            SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(chart.options.timeFormat);
            KLineModel kLineEntity = chart.kLineModels.get(chart.selectedIndex);
            // Hidden candles get no tip at all.
            if (kLineEntity.hide) {
                return;
            }
            /**
             *0.时间
             *1.开
             *2.高
             *3.低
             *4.收
             *5.涨跌
             *6.涨跌幅
             *7.成交量
             */
            if (chart.options.tipText == null || chart.options.tipText.length < 8) {
                return;
            }
            // Rows follow the fixed order of the block above; only the first eight tipText entries
            // are used. Every color starts as tipTextColor and only rows 5 and 6 may change below.
            String[] tips = new String[8];
            int[] tipColors = new int[8];
            for (int i = 0; i < tipColors.length; i++) {
                tipColors[i] = Color.parseColor(chart.options.tipTextColor);
            }
            // timeDifference is in minutes and is turned into milliseconds, so 480 adds 28,800,000
            // ms to the candle time.
            tips[0] = dateTimeFormatter.format(new Date(kLineEntity.times + chart.options.timeDifference * 60 * 1000));
            tips[1] = chart.formatDouble(kLineEntity.open, chart.options.decimalplace);
            tips[2] = chart.formatDouble(kLineEntity.high, chart.options.decimalplace);
            tips[3] = chart.formatDouble(kLineEntity.low, chart.options.decimalplace);
            tips[4] = chart.formatDouble(kLineEntity.close, chart.options.decimalplace);
            double upAndDown = kLineEntity.close - kLineEntity.open;
            String text = "";
            // Only a rise gets the "+" prefix; a fall takes its sign from the number itself, and
            // no change keeps the default color.
            if (upAndDown > 0) {

                text = "+";
                tipColors[5] = Color.parseColor(chart.options.tipTextColorForUp);
                tipColors[6] = Color.parseColor(chart.options.tipTextColorForUp);
            } else if (upAndDown < 0) {
                tipColors[5] = Color.parseColor(chart.options.tipTextColorForDown);
                tipColors[6] = Color.parseColor(chart.options.tipTextColorForDown);
            }
            tips[5] = ChartUtils.formatValue(chart, upAndDown, chart.options.decimalplace, new StringBuilder(text));
            // The percent is relative to the open: open 50 and close 51 give +2% before formatting
            // to two decimals.
            tips[6] = new StringBuilder(text).append(chart.formatDouble(upAndDown * 100 / kLineEntity.open, 2)).append("%").toString();
            tips[7] = "" + (int) kLineEntity.vol;

            int textMaxLen = 0;
            // Height starts at 30 for padding and adds textHeight plus 10 per row, using the first
            // label's height for all rows: textHeight 20 gives 30 + 8 × 30 = 270.
            int textMaxHeight = 30;
            int textHeight = 0;
            int tipContentMaxLen = 0;
            for (int i = 0; i < 8; i++) {
                Rect rect = new Rect();
                ruleTextPaint.getTextBounds(chart.options.tipText[i], 0, chart.options.tipText[i].length(), rect);
                if (rect.width() > textMaxLen) {
                    textMaxLen = rect.width();
                }
                if (i == 0) {
                    textHeight = rect.height();
                }
                textMaxHeight += (textHeight + 10);

                ruleTextPaint.getTextBounds(tips[i], 0, tips[i].length(), rect);
                if (rect.width() > tipContentMaxLen) {
                    tipContentMaxLen = rect.width();
                }
            }

            // Width holds the widest label and the widest value side by side, plus 50 for margins
            // and the gap.
            int dialogWidth = textMaxLen + tipContentMaxLen + 50;
            //获取到弹框横向开始绘制位置
            int startX = kLineEntity.x < (style.chartRect.width() - style.rightMargin) / 2 ? (style.chartRect.width() - style.rightMargin - dialogWidth - 20) : 20;
            Paint tipPaint = new Paint();
            tipPaint.setColor(Color.parseColor(chart.options.tipBgColor));
            tipPaint.setStyle(Paint.Style.FILL);
            //添加弹框背景
            canvas.drawRect(new Rect(startX, style.chartRect.top + 20, startX + dialogWidth, style.chartRect.top + 20 + textMaxHeight), tipPaint);
            tipPaint.setStyle(Paint.Style.STROKE);
            tipPaint.setColor(Color.parseColor(chart.options.tipBorderColor));
            //绘制弹框边框
            canvas.drawRect(new Rect(startX, style.chartRect.top + 20, startX + dialogWidth, style.chartRect.top + 20 + textMaxHeight), tipPaint);
            //添加y起点
            int startY = 20 + 20;

            //绘制提示text和数值
            for (int i = 0; i < 8; i++) {
                ruleTextPaint.setTextAlign(Paint.Align.LEFT);
                // Labels always use the base color; values use their row color, so only change and
                // change percent show the up or down color.
                ruleTextPaint.setColor(tipColors[0]);
                canvas.drawText(chart.options.tipText[i], startX + 10, chart.getTextY(fontMetrics, style.chartRect.top + startY, textHeight), ruleTextPaint);
                ruleTextPaint.setTextAlign(Paint.Align.RIGHT);
                ruleTextPaint.setColor(tipColors[i]);
                canvas.drawText(tips[i], startX + dialogWidth - 10, chart.getTextY(fontMetrics, style.chartRect.top + startY, textHeight), ruleTextPaint);
                startY += (textHeight + 10);

            }
        }

    }


}
