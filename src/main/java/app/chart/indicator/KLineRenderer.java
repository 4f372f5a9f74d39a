/*
 * Draws the main price area of a chart view: three grid lines at the quarters of the height, then
 * either a filled line of close prices (minute mode) or candlesticks, an optional column behind
 * the selected item, and five value labels on the left or right. On each draw it derives the
 * candle spacing from options.pillarWidth. It derives the first visible index and the scroll limit
 * from chart.scrollOffset. Unless the chart is zooming, it also derives a padded value range from
 * visible prices, indicator lines and stop levels. Results are written into the shared style and
 * chart fields and onto each model (x, lineX, color). Models are laid out right to left:
 * startIndex sits at the right and each next index is one candle step further left.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.chart.util.ChartUtils;
import app.chart.view.BaseIndicatorRenderer;
import app.chart.view.KLineView;

import com.talvalia.klinesrc.KLineModel;

public class KLineRenderer extends BaseIndicatorRenderer {

    /**
     * The chart, style and rect fields used below are not declared here, so they come from the
     * base class this constructor initializes.
     */
    public KLineRenderer(KLineView chart) {
        super(chart);
    }

    /**
     * Fills a column the full height of chartRect, pillarWidth wide, starting pillarGap right of x.
     * With more than one color it uses a vertical gradient; otherwise it uses the single
     * selectedItemBgColor.
     */
    public final void drawSelectedItem(Canvas canvas, int x) {
        // A new Paint is built on every call; the shader or colour set below applies only to this
        // column.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // 背景设置
        String[] selectedItemBgColors = chart.options.selectedItemBgColors;
        // A gradient needs at least two colours, because the step below divides by length - 1; a
        // null array or one with a single entry falls back to the single colour.
        if (selectedItemBgColors != null && selectedItemBgColors.length > 1) {
            // 渐变色 多色
            int length = selectedItemBgColors.length;
            int[] gradientColors = new int[length];
            float[] positions = new float[length];
            // Positions are spread evenly from 0 to 1. For example, three colours give positions
            // 0, 0.5 and 1.
            float step = 1f / (length - 1);

            float pos = 0f;
            for (int i = 0; i < length; i++, pos += step) {
                positions[i] = pos;
                gradientColors[i] = Color.parseColor(chart.options.selectedItemBgColors[i]);
            }

            // Both x values are equal, so the gradient runs straight down from the top of
            // chartRect to its bottom.
            paint.setShader(new LinearGradient(
                    style.pillarGap + x,
                    style.chartRect.top,
                    style.pillarGap + x,
                    style.chartRect.height() + style.chartRect.top,
                    gradientColors,
                    positions,
                    Shader.TileMode.MIRROR));
        } else {
            // 单色
            paint.setColor(Color.parseColor(this.chart.options.selectedItemBgColor));
        }

        canvas.drawRect(new Rect(this.style.pillarGap + x, this.style.chartRect.top,
                this.style.pillarGap + x + this.style.pillarWidth, this.style.chartRect.height() + this.style.chartRect.top), paint);
    }

    @Override
    public void draw(Canvas canvas) {
        // The height is stored first because every value-to-pixel mapping and the padding below
        // divide by or scale with style.height.
        this.style.height = this.rect.height();

        int borderColor = Color.parseColor(this.chart.options.borderColor);

        Paint paintBorder = new Paint();
        paintBorder.setStrokeWidth(1f);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(borderColor);

        {
            // Integer division, so a height of 400 gives lines at top + 100, 200 and 300, which
            // match the label rows drawn at the end.
            int step = this.rect.height() / 4;
            int startY = this.rect.top + step;
            for (int i = 0; i < 3; i++) {
                canvas.drawLine(0f, startY, this.style.chartRect.right - 1, startY, paintBorder);
                startY += step;
            }
        }

        // Minute mode draws one connected close-price line with a filled area under it; the else
        // branch draws a candle per model.
        if (this.chart.options.isMinute) {
            int colorForKlineUp = Color.parseColor(this.chart.options.colorForKlineUp);
            int colorForKlineDown = Color.parseColor(this.chart.options.colorForKlineDown);

            {
                this.style.pillarWidth = this.chart.options.pillarWidth;
                // The gap is one fifth of the width, but never less than 3 pixels; the division is
                // integer. A width of 10 gives 3, and a width of 24 gives 4.
                this.style.pillarGap = Math.max(3, this.style.pillarWidth / 5);

                float offsetPerCandle = this.style.pillarWidth + this.style.pillarGap;
                // Scroll limit is the total width of all candles plus the right margin, minus the
                // visible width. With 100 models, step 13, margin 20 and width 1000, this gives
                // 1300 + 20 - 1000 = 320.
                this.chart.maxScrollOffset = (int) (this.chart.kLineModels.size() * offsetPerCandle + this.style.rightMargin - this.style.chartRect.width());
                // Minute mode allows one candle step less of scrolling than candle mode: 320 - 13
                // = 307 in the example.
                this.chart.maxScrollOffset = (int) (this.chart.maxScrollOffset  - offsetPerCandle);
                // With pillarWidth 10 (gap 3, step 13), scrollOffset 100 and rightMargin 20, this
                // gives (100 - 20 - 100 % 13) / 13 = (80 - 9) / 13 = 5.46, so index 5; small
                // offsets are clamped to 0.
                this.style.startIndex = Math.max(0, (int) ((this.chart.scrollOffset - this.style.rightMargin - (this.chart.scrollOffset % offsetPerCandle)) / offsetPerCandle));
                // X of the startIndex point. With chartRect width 1000 and the numbers above: 1000 -
                // 20 + 100 - 5 * 13 = 1015.
                int startX = (int) (this.style.chartRect.width() - this.style.rightMargin + this.chart.scrollOffset - this.style.startIndex * offsetPerCandle);

                // Counts the steps that fit between startX and the left edge, rounding up. With
                // startX 1015 and step 13, this gives 78 + 1 = 79, and the remainder of 1 adds one
                // more, giving 80.
                this.style.visibleCount = (int) (startX / offsetPerCandle) + 1;
                if (startX % offsetPerCandle > 0) {
                    // 如果不能整除 则+1
                    this.style.visibleCount++;
                }

                // While zooming, the previous maxValue/minValue are kept, so the vertical scale
                // stays fixed as pillarWidth changes.
                if (!this.chart.zooming) {
                    // 计算高值和低值
                    double highestPoint = 0;
                    // The low starts at a large sentinel so that the first visible low replaces
                    // it.
                    double lowestPoint = 999999999;
                    {
                        int index = this.style.startIndex;
                        for (int i = 0; index < this.chart.kLineModels.size() && i < this.style.visibleCount; i++, index++) {
                            KLineModel model = this.chart.kLineModels.get(index);
                            if (model.high > highestPoint) {
                                highestPoint = model.high;
                            }

                            if (model.low < lowestPoint) {
                                lowestPoint = model.low;
                            }
                        }
                    }

                    // Mode 0 widens the range by ma60 only, and mode 1 by the three Bollinger
                    // lines; any other mode keeps the price-only range.
                    switch (this.chart.options.mainLineMode) {
                        case 0: // ma线
                        {
                            int index = this.style.startIndex;
                            // 计算ma线的高值和低值
                            for (int i = 0; index < this.chart.kLineModels.size() && i < this.style.visibleCount; i++, index++) {
                                KLineModel model = this.chart.kLineModels.get(index);

                                if (model.ma60 > highestPoint) {
                                    highestPoint = model.ma60;
                                }

                                if (model.ma60 < lowestPoint) {
                                    lowestPoint = model.ma60;
                                }
                            }
                            break;
                        }

                        case 1: // +BOLL
                        {
                            int index = this.style.startIndex;
                            // 计算boll线的高值和低值
                            for (int i = 0; index < this.chart.kLineModels.size() && i < this.style.visibleCount; i++, index++) {
                                KLineModel model = this.chart.kLineModels.get(index);

                                if (model.boll_ma > highestPoint) {
                                    highestPoint = model.boll_ma;
                                }

                                if (model.boll_ma < lowestPoint) {
                                    lowestPoint = model.boll_ma;
                                }

                                // boll上线
                                if (model.boll_up > highestPoint) {
                                    highestPoint = model.boll_up;
                                }

                                if (model.boll_up < lowestPoint) {
                                    lowestPoint = model.boll_up;
                                }

                                // boll下线
                                if (model.boll_dn > highestPoint) {
                                    highestPoint = model.boll_dn;
                                }

                                if (model.boll_dn < lowestPoint) {
                                    lowestPoint = model.boll_dn;
                                }
                            }
                            break;
                        }
                    }

                    // 还要考虑止盈/止损是在最大值和最小值范围内么
                    if (this.chart.options.drawDynamicValue) {
                        // This branch ignores the prices and sets the range to exactly the two
                        // stop levels. Both strings must hold numeric text here, since
                        // Double.parseDouble throws on null or non-numeric input.
                        if (this.chart.options.stopProfitLossOnTopDown) {
                            // 如果止盈止损 上下分布 并 绘制动态值
                            // 强制用止盈止损作为最大值最小值
                            highestPoint = Math.max(Double.parseDouble(this.chart.options.stopLoss), Double.parseDouble(this.chart.options.stopProfit));
                            lowestPoint = Math.min(Double.parseDouble(this.chart.options.stopLoss), Double.parseDouble(this.chart.options.stopProfit));
                        } else {
                            // 如果止盈止损 没有上下分布 并 绘制动态值
                            if (this.chart.options.stopProfit != null && this.chart.options.stopProfit.length() > 0) {
                                highestPoint = Math.max(highestPoint, Double.parseDouble(this.chart.options.stopProfit));
                                lowestPoint = Math.min(lowestPoint, Double.parseDouble(this.chart.options.stopProfit));
                            }

                            if (this.chart.options.stopLoss != null && this.chart.options.stopLoss.length() > 0) {
                                highestPoint = Math.max(highestPoint, Double.parseDouble(this.chart.options.stopLoss));
                                lowestPoint = Math.min(lowestPoint, Double.parseDouble(this.chart.options.stopLoss));
                            }
                        }
                    }

                    // Padding adds topOffset pixels of space above and below. The value added is
                    // valueRange * topOffset / (height - 2 * topOffset), so height must exceed 2 *
                    // topOffset.
                    double valueRange = highestPoint - lowestPoint;
                    {
                        // top offset
                        double topOffset = this.style.textSize * this.chart.options.marginTopBottom;
                        // Example: range 100, height 400 and topOffset 20 (textSize 10 ×
                        // marginTopBottom 2) give 100 × 20 / 360 = 5.56. The new range of 111.1
                        // maps 20 px to 111.1 × 20 / 400 = 5.56, as intended.
                        double bottomOffset = valueRange * this.style.height / (this.style.height - 2 * topOffset) * topOffset / this.style.height;

                        highestPoint = highestPoint + bottomOffset;
                        lowestPoint = lowestPoint - bottomOffset;
                    }

                    // These values drive every y mapping below and the five labels at the end of
                    // draw.
                    this.style.maxValue = highestPoint;
                    this.style.minValue = lowestPoint;
                    this.style.valueRange = highestPoint - lowestPoint;
                }


                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);

                Paint paintFill = new Paint();
                paintFill.setStyle(Paint.Style.FILL);

                // Two paths share the same points: path is closed down to the bottom and filled,
                // while line is only stroked.
                Path line = new Path();

                Path path = new Path();

                KLineModel alreadySelectedItem = null;

                // Starts at the bottom edge (the largest y) and ends as the smallest y of any
                // drawn point, where the fill gradient begins.
                int highestValue = this.rect.height() + this.rect.top;
                {
                    int endX = 0;
                    int beforeX = 0;
                    // 实际只绘制这么多根k线
                    int index = this.style.startIndex;
                    for (int i = 0; index < this.chart.kLineModels.size() && i < this.style.visibleCount; i++, index++) {
                        KLineModel model = this.chart.kLineModels.get(index);
                        // Placing x one step left of the point makes the selected column (x + gap
                        // to x + gap + width) end exactly at the point. For example, with startX
                        // 1015 the column spans 1005 to 1015.
                        model.x = (int) (startX - offsetPerCandle);
                        // Overwritten on every pass, so it ends as the last index drawn.
                        this.style.visibleEnd = index;
                        model.lineX = startX;

                        // Equal open and close counts as down.
                        if (model.close > model.open) {
                            // 涨
                            model.color = colorForKlineUp;
                        } else {
                            // 跌
                            model.color = colorForKlineDown;
                        }

                        double tempY = (model.close - this.style.minValue);
                        // The close is taken relative to minValue and mapped through
                        // ChartUtils.scale over the stored range and height, then shifted by
                        // rect.top.
                        tempY = ChartUtils.scale(tempY, this.style.valueRange, 1D, this.style.height);
                        int tempY2 = (int) (tempY + this.rect.top);

                        if (tempY2 < highestValue) {
                            highestValue = tempY2;
                        }

                        // The first model (the rightmost point) starts both paths; endX remembers
                        // its x for closing the fill.
                        if (index == this.style.startIndex) {
                            path.moveTo(startX, tempY2);
                            line.moveTo(startX, tempY2);
                            endX = startX;
                        } else {
                            path.lineTo(startX, tempY2);
                            line.lineTo(startX, tempY2);
                        }

                        // The selected model is only recorded here; its column is drawn after the
                        // fill, so it sits above the fill and below the line.
                        if (index == this.chart.selectedIndex) {
                            alreadySelectedItem = model;
                        }

                        // 记录最后绘制的x
                        beforeX = startX;

                        // The point at or past the left edge is added before stopping, so the line
                        // reaches the edge.
                        if (startX <= 0) {
                            // 到最后了
                            break;
                        }

                        startX = (int) (startX - offsetPerCandle);
                    }

                    // Drops from the leftmost point to the bottom, runs along the bottom to the
                    // rightmost point's x, and close() joins back to the first point.
                    path.lineTo(beforeX, this.rect.top + this.rect.height());
                    path.lineTo(endX, this.rect.top + this.rect.height());

                    path.close();

                    // 背景设置
                    String[] minuteFillColors = this.chart.options.minuteFillColors;
                    if (minuteFillColors != null && minuteFillColors.length > 1) {
                        // 渐变色 多色
                        int length = minuteFillColors.length;
                        int[] gradientColors = new int[length];
                        float[] positions = new float[length];
                        float step = 1f / (length - 1);

                        float pos = 0f;
                        for (int i = 0; i < length; i++, pos += step) {
                            positions[i] = pos;
                            gradientColors[i] = Color.parseColor(this.chart.options.minuteFillColors[i]);
                        }

                        // The gradient axis runs from the line's highest point to the bottom of
                        // rect, and x changes by only 1 pixel. As a result, all the colours spread
                        // over the filled height rather than the whole view.
                        paintFill.setShader(new LinearGradient(
                                0,
                                highestValue,
                                1,
                                this.rect.height() + this.rect.top,
                                gradientColors,
                                positions,
                                Shader.TileMode.MIRROR));
                    } else {
                        // 单色
                        paintFill.setColor(Color.parseColor(this.chart.options.minuteFillColor));
                    }

                    canvas.drawPath(path, paintFill);
                }

                if (alreadySelectedItem != null) {
                    // 绘制选中项背景
                    drawSelectedItem(canvas, alreadySelectedItem.x);
                }

                {
                    // 画线（在选中背景之上）
                    paint.setStrokeWidth(this.chart.options.minuteLineWidth);
                    // Stroked last so the line stays visible over both the fill and the selected
                    // column.
                    paint.setColor(Color.parseColor(this.chart.options.minuteLineColor));
                    canvas.drawPath(line, paint);
                }
            }
        } else {
            // 不是分时图
            int colorForKlineUp = Color.parseColor(this.chart.options.colorForKlineUp);
            int colorForKlineDown = Color.parseColor(this.chart.options.colorForKlineDown);

            {
                this.style.pillarWidth = this.chart.options.pillarWidth;
                this.style.pillarGap = Math.max(3, this.style.pillarWidth / 5);

                float offsetPerCandle = this.style.pillarWidth + this.style.pillarGap;
                this.chart.maxScrollOffset = (int) (this.chart.kLineModels.size() * offsetPerCandle + this.style.rightMargin - this.style.chartRect.width());

                this.style.startIndex = Math.max(0, (int) ((this.chart.scrollOffset - this.style.rightMargin - (this.chart.scrollOffset % offsetPerCandle)) / offsetPerCandle));
                // Here startX is the candle's left slot edge, one step further left than in minute
                // mode. With the example numbers, 1015 - 13 = 1002, and the body spans 1005 to
                // 1015.
                int startX = (int) (this.style.chartRect.width() - this.style.rightMargin + this.chart.scrollOffset - this.style.startIndex * offsetPerCandle - offsetPerCandle);

                this.style.visibleCount = (int) (startX / offsetPerCandle) + 1;
                if (startX % offsetPerCandle > 0) {
                    // 如果不能整除 则+1
                    this.style.visibleCount++;
                }

                // These stay -1 while zooming, so highPoint and lowPoint are left unchanged in
                // that case.
                int highestIndex = -1;
                int lowestIndex = -1;

                if (!this.chart.zooming) {
                    // 计算高值和低值
                    double highestPoint = 0;
                    double lowestPoint = 999999999;
                    {
                        int index = this.style.startIndex;
                        int visibleIndex = 0;
                        // Unlike the minute branch, this loop also records which indices hold the
                        // visible extremes, for the markers set during drawing.
                        for (; index < this.chart.kLineModels.size() && visibleIndex < this.style.visibleCount; visibleIndex++, index++) {
                            KLineModel model = this.chart.kLineModels.get(index);
                            if (model.high > highestPoint) {
                                highestIndex = index;
                                highestPoint = model.high;
                            }

                            if (model.low < lowestPoint) {
                                lowestIndex = index;
                                lowestPoint = model.low;
                            }
                        }
                    }


                    switch (this.chart.options.mainLineMode) {
                        case 0: // ma线
                        {
                            // Each entry of maItems matches the maValues slot with the same index,
                            // so every configured line widens the range.
                            for (int maIndex = 0; maIndex < this.chart.options.maItems.length; maIndex++) {
                                int ma = this.chart.options.maItems[maIndex];
                                {
                                    int index = this.style.startIndex;
                                    // 计算ma线的高值和低值
                                    for (int i = 0; index < this.chart.kLineModels.size() && i < this.style.visibleCount; i++, index++) {
                                        KLineModel model = this.chart.kLineModels.get(index);

                                        if (model.maValues[maIndex] > highestPoint) {
                                            highestPoint = model.maValues[maIndex];
                                        }

                                        if (model.maValues[maIndex] < lowestPoint) {
                                            lowestPoint = model.maValues[maIndex];
                                        }
                                    }
                                }
                            }

                            break;
                        }

                        case 1: // +BOLL
                        {
                            int index = this.style.startIndex;
                            // 计算boll线的高值和低值
                            for (int i = 0; index < this.chart.kLineModels.size() && i < this.style.visibleCount; i++, index++) {
                                KLineModel model = this.chart.kLineModels.get(index);

                                if (model.boll_ma > highestPoint) {
                                    highestPoint = model.boll_ma;
                                }

                                if (model.boll_ma < lowestPoint) {
                                    lowestPoint = model.boll_ma;
                                }

                                // boll上线
                                if (model.boll_up > highestPoint) {
                                    highestPoint = model.boll_up;
                                }

                                if (model.boll_up < lowestPoint) {
                                    lowestPoint = model.boll_up;
                                }

                                // boll下线
                                if (model.boll_dn > highestPoint) {
                                    highestPoint = model.boll_dn;
                                }

                                if (model.boll_dn < lowestPoint) {
                                    lowestPoint = model.boll_dn;
                                }
                            }
                            break;
                        }
                    }

                    // 还要考虑止盈/止损是在最大值和最小值范围内么
                    if (this.chart.options.drawDynamicValue) {
                        // Same stop-level rules as in minute mode: forced to the two levels, or
                        // widened by each non-empty one.
                        if (this.chart.options.stopProfitLossOnTopDown) {
                            // 如果止盈止损 上下分布 并 绘制动态值
                            // 强制用止盈止损作为最大值最小值
                            highestPoint = Math.max(Double.parseDouble(this.chart.options.stopLoss), Double.parseDouble(this.chart.options.stopProfit));
                            lowestPoint = Math.min(Double.parseDouble(this.chart.options.stopLoss), Double.parseDouble(this.chart.options.stopProfit));
                        } else {
                            // 如果止盈止损 没有上下分布 并 绘制动态值
                            if (this.chart.options.stopProfit != null && this.chart.options.stopProfit.length() > 0) {
                                highestPoint = Math.max(highestPoint, Double.parseDouble(this.chart.options.stopProfit));
                                lowestPoint = Math.min(lowestPoint, Double.parseDouble(this.chart.options.stopProfit));
                            }

                            if (this.chart.options.stopLoss != null && this.chart.options.stopLoss.length() > 0) {
                                highestPoint = Math.max(highestPoint, Double.parseDouble(this.chart.options.stopLoss));
                                lowestPoint = Math.min(lowestPoint, Double.parseDouble(this.chart.options.stopLoss));
                            }
                        }
                    }

                    double valueRange = highestPoint - lowestPoint;
                    {
                        // top offset
                        double topOffset = this.style.textSize * this.chart.options.marginTopBottom;
                        double bottomOffset = valueRange * this.style.height / (this.style.height - 2 * topOffset) * topOffset / this.style.height;
                        highestPoint = highestPoint + bottomOffset;
                        lowestPoint = lowestPoint - bottomOffset;
                    }

                    this.style.maxValue = highestPoint;
                    this.style.minValue = lowestPoint;
                    this.style.valueRange = highestPoint - lowestPoint;
                }


                Paint paint = new Paint();
                paint.setStrokeWidth(2f);
                paint.setStyle(Paint.Style.STROKE);

                Paint paintFill = new Paint();
                paintFill.setStyle(Paint.Style.FILL);

                int startIndex = this.style.startIndex;
                // A local counter, so style.visibleCount is read but not changed by the loop.
                int visibleCount = 0;


                // 实际只绘制这么多根k线
                for (int index = startIndex; index < this.chart.kLineModels.size() && visibleCount < this.style.visibleCount; visibleCount++, index++) {
                    KLineModel model = this.chart.kLineModels.get(index);
                    model.x = startX;
                    this.style.visibleEnd = index;
                    // The body spans open to close whichever is larger; high and low are used only
                    // for the wick.
                    double max = Math.max(model.close, model.open);
                    double min = Math.min(model.close, model.open);

                    // top
                    double tempY = (max - this.style.minValue);
                    tempY = ChartUtils.scale(tempY, this.style.valueRange, 1D, this.style.height);
                    // The top is cast to whole pixels before the height is taken from it.
                    tempY = (int) (this.rect.top + tempY);

                    // bottom
                    double tempY2 = (min - this.style.minValue) / this.style.valueRange;
                    // The bottom uses an inline mapping: the fraction of the range above minValue
                    // is flipped so larger values get smaller y. For example, min 90, range 20,
                    // height 400 and value 95 give 0.25, so y is top + 300.
                    tempY2 = (int) (this.rect.top + (1 - tempY2) * this.style.height);

                    // 高度
                    double realHeight = tempY2 - tempY;
                    // A body of under one pixel, as when open equals close, is still drawn one
                    // pixel tall.
                    if (realHeight < 1) {
                        realHeight = 1;
                    }

                    {
                        // top
                        double tempYH = (model.high - this.style.minValue);
                        tempYH = ChartUtils.scale(tempYH, this.style.valueRange, 1D, this.style.height);
                        tempYH = this.rect.top + tempYH;

                        // bottom
                        double tempYL = (model.low - this.style.minValue) / this.style.valueRange;
                        tempYL = this.rect.top + (1 - tempYL) * this.style.height;


                        if (model.close > model.open) {
                            // 涨
                            model.color = colorForKlineUp;
                        } else {
                            // 跌
                            model.color = colorForKlineDown;
                        }

                        paint.setColor(model.color);
                        paintFill.setColor(model.color);

                        // 绘制 high - low 线
                        model.lineX = startX + this.style.pillarGap + this.style.pillarWidth / 2;
                        // Hidden models still get a colour, lineX and possible high/low markers;
                        // only their wick and body are skipped.
                        if (!model.hide) {
                            canvas.drawLine(startX + this.style.pillarGap + this.style.pillarWidth / 2, (int) tempYH, startX + this.style.pillarGap + this.style.pillarWidth / 2, (int) tempYL, paint);
                        }

                        // Screen position and value of the visible extremes are stored in style
                        // for marker drawing elsewhere.
                        if (index == highestIndex) {
                            this.style.highPoint = new Point(startX + this.style.pillarGap + this.style.pillarWidth / 2, (int) tempYH);
                            this.style.highValue = model.high;
                        }

                        if (index == lowestIndex) {
                            this.style.lowPoint = new Point(startX + this.style.pillarGap + this.style.pillarWidth / 2, (int) tempYL);
                            this.style.lowValue = model.low;
                        }

                        if (!model.hide) {
                            // 绘制方块
                            canvas.drawRect(new Rect(startX + this.style.pillarGap, (int) tempY, startX + this.style.pillarWidth + this.style.pillarGap, (int) (tempY + realHeight)), paintFill);
                        }
                    }

                    // Drawn after this candle, so the column is painted over it and before any
                    // candles further left.
                    if (index == this.chart.selectedIndex) {
                        // 绘制选中项背景
                        drawSelectedItem(canvas, startX);
                    }

                    if (startX <= 0) {
                        // 到最后了
                        break;
                    }

                    startX = (int) (startX - offsetPerCandle);
                }
            }
        }

        // Any value other than "left", including null, puts the labels on the right.
        String position = this.chart.options.rangePosition;
        if ("left".equals(position)) {
            Paint paint = ChartUtils.newPaint(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            // Labels are drawn 10% larger than the style's base text size.
            paint.setTextSize(this.style.textSize * 1.1f);

            Paint.FontMetrics fm = ChartUtils.applyFontMetrics(
                    this.chart.options.textFont,
                    Typeface.BOLD,
                    paint);

            int step = this.rect.height() / 4;
            int startY = this.rect.top;
            // Five labels step down by a quarter of the range from maxValue. For example, max 110
            // and min 90 give 110, 105, 100, 95 and 90.
            double split = (this.style.maxValue - this.style.minValue) / 4;

            paint.setColor(Color.parseColor(this.chart.options.rangeColor));
            paint.setTextAlign(Paint.Align.LEFT);

            for (int i = 0; i < 5; i++) {
                canvas.drawText(this.chart.formatDouble(this.style.maxValue - i * split, this.chart.options.decimalplace), 10, this.chart.getTextY(fm, startY, this.style.rowHeight), paint);
                // The last label sits rowHeight above the evenly spaced bottom. Example: height
                // 400, rowHeight 10 gives y at top + 0, 100, 200, 300, 390.
                if (i == 3) {
                    startY = step - this.style.rowHeight + startY;
                } else {
                    startY = startY + step;
                }
            }
        } else {
            Paint paint = ChartUtils.newPaint(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(this.style.textSize * 1.1f);

            Paint.FontMetrics fm = ChartUtils.applyFontMetrics(
                    this.chart.options.textFont,
                    Typeface.BOLD,
                    paint);

            int step = this.rect.height() / 4;
            int startY = this.rect.top;
            double split = (this.style.maxValue - this.style.minValue) / 4;

            paint.setColor(Color.parseColor(this.chart.options.rangeColor));
            paint.setTextAlign(Paint.Align.RIGHT);

            for (int i = 0; i < 5; i++) {
                // With right alignment, each label ends 10 pixels inside the right edge of rect,
                // matching the 10-pixel inset used on the left side.
                canvas.drawText(this.chart.formatDouble(this.style.maxValue - i * split, this.chart.options.decimalplace), this.rect.right - 10, this.chart.getTextY(fm, startY, this.style.rowHeight), paint);
                if (i == 3) {
                    startY = step - this.style.rowHeight + startY;
                } else {
                    startY = startY + step;
                }
            }
        }
    }

    /**
     * k线图叠加在主图内绘制
     */
    @Override
    public boolean isOverlay() {
        return true;
    }

}
