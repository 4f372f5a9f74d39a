/*
 * Draws a candlestick chart with indicator panes from kLineModels, a list ordered newest first:
 * index 0 is the newest candle and the last index is the oldest. setDatas and addModels fill the
 * list, then calculateIndicators writes indicator values onto each model, working from the oldest
 * affected entry toward index 0. drawChart lays out viewState and the indicator rectangles and
 * calls each renderer, and every renderer was given this view to read its state. handleTouch
 * decides whether a gesture belongs to this view or to its parent. One-finger gestures go through
 * gestureDetector to onDown, onScroll, onFling and onSingleTapUp, which change scrollOffset or
 * selectedIndex, and two-finger gestures change the candle width. The options field is read by
 * drawing, zooming and indicator calculation, and nothing in this class assigns it.
 */
package app.chart.view;

import app.chart.indicator.HighLowMarkerRenderer;
import app.chart.indicator.KLineRenderer;
import app.chart.indicator.KdjRenderer;
import app.chart.indicator.LastPriceRenderer;
import app.chart.indicator.LeftPriceRenderer;
import app.chart.indicator.MaRenderer;
import app.chart.indicator.MacdRenderer;
import app.chart.indicator.PriceLineRenderer;
import app.chart.indicator.RsiPainter;
import app.chart.indicator.TipPainter;
import app.chart.indicator.VolumePainter;
import app.chart.indicator.WrPainter;
import app.chart.indicator.BollRenderer;
import app.chart.util.ChartUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvalia.klinesrc.KLineModel;
import com.talvalia.klinesrc.KLineOption;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KLineView extends View implements GestureDetector.OnGestureListener {
    /**
     * Runs the 10 ms bounce and fling ticks on the thread that created the view; onDown clears
     * every pending post on it.
     */
    public Handler handler = new Handler();
    public KLineOption options; //参数设置
    /**
     * Pixels the candles are shifted; 0 puts index 0 at the right of the plot, and values below 0
     * or above maxScrollOffset are overshoot that startScrollAnimation pulls back.
     */
    public int scrollOffset = 0; //滚动偏移量
    public int selectedIndex = -1; // 当前选中，-1为没有选中
    /**
     * When false, onLayout hooks the parent's touch listener to handleTouch and onTouchEvent only
     * sets interceptPending.
     */
    public boolean interactive = true; // 为false时由父容器转发触摸事件
    /**
     * Set by onTouchEvent in non-interactive mode so the same down event, arriving again through
     * the parent's listener, starts with an undecided direction and records downX and downY.
     */
    public boolean interceptPending = false;
    public int touchMode = 0; // 0未确定，1横向由本控件处理，2交给父容器
    public ViewGroup parentView;
    /**
     * True only between a startZoom that found a candle and the next resetZoom; onZoom ignores
     * moves otherwise.
     */
    public boolean zooming = false;
    public int zoomStartPillarWidth; //记录缩放时的初始中柱宽度
    /**
     * The x value stored on the anchor candle's model when the pinch began; onZoom uses it to
     * rebuild scrollOffset.
     */
    public int zoomStartX; //记录缩放时的起始X坐标


    /**
     * Layout values shared with the renderers: chartRect, rowHeight, pillarWidth, pillarGap,
     * rightMargin and the visible index range.
     */
    public ChartLayout viewState;
    public ArrayList<KLineModel> kLineModels = new ArrayList<KLineModel>(); // K线数据

    public KLineView(Context context) {
        super(context);
        viewState = new ChartLayout();
        gestureDetector = new GestureDetector(context, this);
        // Order matters: drawChart treats indicators[0] as the main area, sizes 2 to 6 from
        // volAreaWeight, macdAreaWeight, kdjAreaWeight, rsiAreaWeight and wrAreaWeight, and draws
        // in array order, so later entries paint over earlier ones.
        indicators = new BaseIndicatorRenderer[]{
                new KLineRenderer(this),
                new MaRenderer(this),
                new VolumePainter(this),
                new MacdRenderer(this),
                new KdjRenderer(this),
                new RsiPainter(this),
                new WrPainter(this),
                new PriceLineRenderer(this),
                new LeftPriceRenderer(this),
                new LastPriceRenderer(this),
                new BollRenderer(this),
                new HighLowMarkerRenderer(this),
                new TipPainter(this)
        };
    }

    public GestureDetector gestureDetector;
    public BaseIndicatorRenderer[] indicators;

    /**
     * Puts the text top at viewY, then moves it down by half of areaHeight plus the font's
     * negative top; e.g. viewY 100, ascent -20, top -22, areaHeight 40 gives baseline 120 + 9 =
     * 129.
     */
    public int getTextY(Paint.FontMetrics fontMetrics, int viewY, int areaHeight) {
        float baseline = viewY - fontMetrics.ascent;
        float drawY = baseline + (areaHeight + fontMetrics.top) / 2;
        return (int) drawY;
    }


    /**
     * Builds a pattern of "0." plus s zeros, e.g. s = 2 gives "0.00", so 3.14159 becomes "3.14"
     * with DecimalFormat's default half-even rounding.
     */
    public String formatDouble(double d, int s) {
        String pattern = "0.";
        for (int i = 0; i < s; i++) {
            pattern = pattern + "0";
        }
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(d);
    }


    /**
     * Detaches the listener installed on the old parent so it stops forwarding touches here.
     */
    public void removeTouchListener() {
        if (parentView != null) {
            parentView.setOnTouchListener(null);
            parentView = null;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass replaces the parent listener, so a re-parented view forwards touches
        // only from its current parent.
        if (!interactive) {
            removeTouchListener();
            parentView = (ViewGroup) getParent();
            parentView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouch(event);
                }
            });
        }
    }

    //缩放相关
    public int zoomIndex;
    public float zoomBaseSpan;
    public float zoomCenterX;

    /**
     * Called when a second finger goes down: it records the finger span and the midpoint, and
     * takes the candle under that midpoint as the anchor.
     */
    public void startZoom(MotionEvent event) {
        //同时按下2指
        zoomStartPillarWidth = options.pillarWidth;
        double w = event.getX(1) - event.getX(0);

        zoomCenterX = (float) (w / 2 + event.getX(0));

        //计算在哪个点上
        int idx = (int) (viewState.chartRect.width() + scrollOffset - viewState.rightMargin - zoomCenterX) / (viewState.pillarWidth + viewState.pillarGap);

        // A midpoint outside the data leaves zooming false, so this pinch does not resize
        // anything.
        if (idx < 0 || idx >= kLineModels.size()) {
            return;
        }
        zoomBaseSpan = (float) Math.abs(w);
        zoomStartX = kLineModels.get(idx).x;
        zoomIndex = idx;
        zooming = true;
    }

    public void resetZoom() {
        zooming = false;
    }

    /**
     * Each 3 px of span growth adds 1 px of width; e.g. start span 200, now 260, start width 10
     * gives 30. Width is clamped only at minPillarWidth.
     */
    public void onZoom(MotionEvent event) {
        if (zooming) {
            float w = Math.abs(event.getX(0) - event.getX(1)) - zoomBaseSpan;
            float pillarWidthZoom = w / 3.0f;
            options.pillarWidth = zoomStartPillarWidth + (int) pillarWidthZoom;

            if (options.pillarWidth < options.minPillarWidth) {
                options.pillarWidth = options.minPillarWidth;
            }

            viewState.pillarWidth = options.pillarWidth;
            // Gap is a fifth of the width but at least 3 px; width 30 gives gap 6.
            viewState.pillarGap = Math.max(3, viewState.pillarWidth / 5);
            // Recomputes the offset from the new pitch, the anchor index and its stored x; it is
            // not clamped here, and the bounce on finger-up brings it back into range.
            scrollOffset = (viewState.pillarWidth + viewState.pillarGap) * (zoomIndex + 1) + zoomStartX - viewState.chartRect.width() + viewState.rightMargin;

            invalidate();
        }
    }

    /**
     * Returns whether this view keeps the event; touchMode 2 hands the rest of the gesture to the
     * parent, and touchMode 1 keeps it here.
     */
    public boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        int count = event.getPointerCount();

        // Only forwarded downs in non-interactive mode record the start point and wait for a
        // direction; direct downs take mode 1 at once.
        if (action == MotionEvent.ACTION_DOWN) {
            if (interceptPending) {
                interceptPending = false;
                downX = event.getX();
                downY = event.getY();
                touchMode = 0;
            } else if (!interactive) {
                touchMode = 2;
            } else {
                touchMode = 1;
            }
        } else if (action == MotionEvent.ACTION_MOVE && touchMode == 0) {
            float absDeltaX = Math.abs(event.getX() - downX);
            float absDeltaY = Math.abs(event.getY() - downY);
            // Direction is decided once movement passes a thirtieth of the width; e.g. width 900
            // gives 30 px, and dx 40 with dy 10 picks mode 1 (horizontal).
            float threshold = getWidth() / 30f;

            if (absDeltaX > threshold || absDeltaY > threshold) {
                if (absDeltaX > absDeltaY) {
                    touchMode = 1;
                } else {
                    touchMode = 2;
                }
            }
        }

        // In parent mode nothing else runs, so no scrolling, zooming or gesture detection happens
        // for that gesture.
        if (touchMode == 2) {
            return false;
        }

        // Mode 0 still feeds the gesture detector below but reports the event as not consumed.
        boolean consumed = touchMode == 1;

        // Any end of the gesture resets direction, ends a zoom and starts the bounce back if the
        // offset overshot.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            interceptPending = false;
            touchMode = 0;
            if (count <= 2) {
                resetZoom();
            }
            startScrollAnimation();
        } else if (count >= 2) {
            if (action == MotionEvent.ACTION_POINTER_2_DOWN) {
                startZoom(event);
            } else if (action == MotionEvent.ACTION_MOVE) {
                onZoom(event);
            }
            return true;
        }

        // Keeps the gesture detector fed only with single-pointer events, including the final up.
        if (count < 2) {
            gestureDetector.onTouchEvent(event);
        }

        return consumed;
    }

    /**
     * In non-interactive mode returning false lets the down event travel to the parent, whose
     * listener then calls handleTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (interactive) {
            return handleTouch(event);
        } else {
            interceptPending = true;
            return false;
        }
    }

    /**
     * Inside 0..maxScrollOffset it only redraws; outside that range it steps back 10 px every 10
     * ms until the edge is reached or a new touch sets touching, e.g. -35 goes to -25, -15, -5,
     * then 0.
     */
    public void startScrollAnimation() {
        if (scrollOffset < 0) {
            touching = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollOffset += 10;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                    invalidate();
                    if (scrollOffset < 0 && !touching) {
                        handler.postDelayed(this, 10);
                    }
                }
            }, 10);
        } else if (scrollOffset <= maxScrollOffset) {
            invalidate();
        } else {
            touching = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollOffset -= 10;
                    if (scrollOffset < maxScrollOffset) {
                        scrollOffset = maxScrollOffset;
                    }
                    invalidate();
                    if (scrollOffset > maxScrollOffset && !touching) {
                        handler.postDelayed(this, 10);
                    }
                }
            }, 10);
        }
    }

    /**
     * Upper scroll limit; this class only reads it.
     */
    public int maxScrollOffset;

    /**
     * Becomes viewState.rightMargin when drawDynamicValue or showLastPriceLine is on, reserving
     * space to the right of the candles.
     */
    public int rightPadding;
    public float touchStartX;
    /**
     * Set by onDown and cleared when a bounce starts; the bounce loop stops once it turns true
     * again.
     */
    public boolean touching;
    public float lastTouchX;
    /**
     * Fling speed in pixels per 10 ms tick, velocityX / 300, cut by 2% each tick.
     */
    public float flingVelocity;
    /**
     * Offset that follows the finger or fling without resistance; scrollOffset is derived from it
     * and damped beyond the edges.
     */
    public int dragStartOffset;
    /**
     * Holds -chartRect.width() as a "not set" marker; when a fling first leaves the range it
     * captures scrollOffset there, and further travel is scaled to a tenth from that point.
     */
    public int flingBaseOffset;

    public float downX;
    public float downY;

    @Override
    public boolean onDown(MotionEvent e) {
        //开始滚动

        dragStartOffset = scrollOffset;
        touching = true;
        // A touch stops a coasting fling, so no two tick loops share the velocity and offset.
        handler.removeCallbacksAndMessages(null);
        touchStartX = lastTouchX = e.getX();

        // Uses the same right-to-left hit test as startZoom; a touch more than 5 candles from the
        // selection clears it, and a nearer touch keeps it so onScroll can drag it.
        if (selectedIndex >= 0) {
            int x = viewState.chartRect.width() + scrollOffset;
            int idx = (int) (x - viewState.rightMargin - lastTouchX) / (viewState.pillarWidth + viewState.pillarGap);

            if (Math.abs(idx - selectedIndex) > 5) {
                selectedIndex = -1;
                invalidate();
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Hits at lastTouchX from onDown rather than the up position, and selects that candle or
        // clears the selection when the touch falls outside the data.
        try {
            int x = viewState.chartRect.width() + scrollOffset;
            int idx = (int) (x - viewState.rightMargin - lastTouchX) / (viewState.pillarWidth + viewState.pillarGap);

            if (idx >= 0 && idx < kLineModels.size()) {
                selectedIndex = idx;
            } else {
                selectedIndex = -1;
            }

            invalidate();
        } catch (Exception e2) {
        }
        return true;
    }

    /**
     * With a selection, a drag moves it to the candle under the finger and redraws only when it
     * changes; without one, the drag pans the chart.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selectedIndex >= 0) {
            // distanceX is the previous x minus the current x, so subtracting it tracks the finger
            // position.
            touchStartX -= distanceX;
            int x = viewState.chartRect.width() + scrollOffset;
            int idx = (int) (x - viewState.rightMargin - touchStartX) / (viewState.pillarWidth + viewState.pillarGap);

            if (idx < 0 || idx >= kLineModels.size()) {
                return true;
            } else if (selectedIndex == idx) {
                return true;
            } else {
                selectedIndex = idx;
            }
        } else {
            //立即滚动
            dragStartOffset = (int) (dragStartOffset - distanceX);
            scrollOffset = dragStartOffset;

            if (scrollOffset < 0) {
                scrollOffset /= 10;
            } else if (scrollOffset > maxScrollOffset) {
                scrollOffset = maxScrollOffset + (scrollOffset - maxScrollOffset) / 10;
            }
        }

        invalidate();
        return true;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Runs only while touching; e.g. velocity 3000 px/s moves 10 px per tick and, at 0.98 per
     * tick, falls below 1 px after about 114 ticks, then hands over to the bounce back.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (touching) {

            flingVelocity = velocityX / 300;
            dragStartOffset = scrollOffset;

            flingBaseOffset = -viewState.chartRect.width();

            //惯性
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dragStartOffset += flingVelocity;

                    if (dragStartOffset < 0) {
                        // The first tick past the lower edge captures the base, so later ticks
                        // show a tenth of the extra travel beyond it.
                        if (flingBaseOffset == -viewState.chartRect.width()) {
                            flingBaseOffset = scrollOffset;
                        }
                        scrollOffset = flingBaseOffset + (dragStartOffset - flingBaseOffset) / 10;
                    } else if (dragStartOffset <= maxScrollOffset) {
                        // Back inside the range, the base returns to its marker so a later
                        // overshoot captures a fresh one.
                        flingBaseOffset = -viewState.chartRect.width();
                        scrollOffset = dragStartOffset;
                    } else {
                        if (flingBaseOffset == -viewState.chartRect.width()) {
                            flingBaseOffset = scrollOffset;
                        }
                        scrollOffset = flingBaseOffset + (dragStartOffset - flingBaseOffset) / 10;
                    }

                    flingVelocity *= 0.98f;
                    invalidate();

                    if (Math.abs(flingVelocity) > 1) {
                        handler.postDelayed(this, 10);
                    } else {
                        startScrollAnimation();
                    }
                }
            }, 10);
        }
        return true;
    }


    /**
     * Merges candles into the newest-first list: a matching times value updates OHLC, vol and val
     * in place, and any other candle is inserted before the first older one; e.g. times [50,40,30]
     * plus 45 gives [50,45,40,30].
     */
    public void addModels(KLineModel[] models) {
        if (models == null) {
            return;
        }
        int lastIndex = -1;
        for (int i = models.length - 1; i >= 0; i--) {
            KLineModel newModel = models[i];
            boolean isContained = false;
            int newIndex = -1;
            // 列表按时间从新到旧排列，插入到第一个更早的数据之前
            for (int j = 0; j < kLineModels.size(); j++) {
                KLineModel currentModel = kLineModels.get(j);

                if (currentModel.times == newModel.times) {
                    currentModel.close = newModel.close;
                    currentModel.open = newModel.open;
                    currentModel.high = newModel.high;
                    currentModel.low = newModel.low;
                    currentModel.vol = newModel.vol;
                    currentModel.val = newModel.val;
                    // Tracks the largest touched index because each recursive indicator reads its
                    // older neighbour at index + 1, so the recalculation must start from the
                    // oldest change.
                    if (j > lastIndex) {
                        lastIndex = j;
                    }
                    isContained = true;
                    break;
                }

                if (currentModel.times < newModel.times) {
                    newIndex = j;
                    break;
                }
            }

            if (!isContained) {
                // No older entry: the new one is the oldest and goes last.
                if (newIndex < 0) {
                    newIndex = kLineModels.size();
                }
                kLineModels.add(newIndex, newModel);
                if (newIndex > lastIndex) {
                    lastIndex = newIndex;
                }
            }
        }

        // Nothing touched means no recalculation.
        if (lastIndex >= 0) {
            calculateIndicators(lastIndex);
        }
    }

    /**
     * Replaces all data and resets scroll and selection; the given model objects are stored as
     * they are and get their indicator fields written by calculateIndicators.
     */
    public void setDatas(KLineModel[] models) {
        kLineModels.clear();
        scrollOffset = 0;
        selectedIndex = -1;

        int index;
        if (models != null && models.length > 0) {
            for (index = 0; index < models.length; index++) {
                kLineModels.add(models[index]);
            }

            // Fewer than 100 candles are padded to 100 with hidden copies of the last model, which
            // have zero volume and the same times; e.g. 30 models get 70 padding entries after
            // index 29.
            if (models.length < 100) {
                KLineModel lastModel = models[models.length - 1];
                index = 0;

                while (index < 100 - models.length) {
                    KLineModel emptyModel = new KLineModel();
                    emptyModel.close = lastModel.close;
                    emptyModel.open = lastModel.open;
                    emptyModel.high = lastModel.high;
                    emptyModel.low = lastModel.low;
                    emptyModel.vol = 0.0;
                    emptyModel.val = 0.0;
                    emptyModel.times = lastModel.times;
                    emptyModel.hide = true;
                    kLineModels.add(emptyModel);
                    index++;
                }
            }
        }

        // Starts from the oldest entry so every recursive value is seeded; with no data the index
        // is -1 and no loop runs.
        calculateIndicators(kLineModels.size() - 1);
        invalidate();
    }


    /**
     * Draws the chart on an offscreen ARGB bitmap, encodes it as PNG, then as Base64 without line
     * breaks, and prefixes it as a data URI.
     */
    public String toBase64Image(int width, int height) {
        String imageData = null;
        ByteArrayOutputStream byteStream = null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // drawChart writes this bitmap's size into viewState, so those layout values stay until
        // the view next draws itself.
        drawChart(canvas, width, height);

        if (bitmap != null) {
            try {
                byteStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                byteStream.flush();
                byteStream.close();
                imageData = Base64.encodeToString(byteStream.toByteArray(), Base64.NO_WRAP);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (byteStream != null) {
                    try {
                        byteStream.flush();
                        byteStream.close();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        }

        String result = "data:image/png;base64," + imageData;
        bitmap.recycle();
        return result;
    }


    public void drawChart(Canvas canvas, int width, int height) {
        int offset = options.textAreaSize;
        viewState.rowHeight = offset;
        // The plot runs from rowHeight to height - rowHeight, leaving one text row above and one
        // below; e.g. height 800 and textAreaSize 40 give Rect(0, 40, w, 760).
        viewState.chartRect = new Rect(0, offset, width, height + offset - offset * 2);

        viewState.values = null;
        if (selectedIndex >= 0) {
            viewState.values = kLineModels.get(selectedIndex);
        }
        // With no selection the newest candle at index 0 is used; an empty list has none.
        if (viewState.values == null && kLineModels.size() != 0) {
            viewState.values = kLineModels.get(0);
        }

        // Text takes 60% of a row.
        viewState.textSize = (int) (viewState.rowHeight * 0.6);
        Paint bgPaint = new Paint();

        // Stops are evenly spaced; e.g. three colors get positions 0, 0.5 and 1.0 down the full
        // height.
        if (options.bgColors != null && options.bgColors.length > 1) {
            int length = options.bgColors.length;
            int[] colors = new int[length];
            float[] positions = new float[length];
            float step = 0;
            float interval = 1.0f / (length - 1);

            for (int i = 0; i < length; i++) {
                positions[i] = step;
                step += interval;
                colors[i] = Color.parseColor(options.bgColors[i]);
            }

            bgPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, height, colors, positions, Shader.TileMode.MIRROR));
        } else {
            bgPaint.setColor(Color.parseColor(options.bgColor));
        }

        canvas.drawRect(new Rect(0, 0, width, height), bgPaint);

        if (options.drawDynamicValue || options.showLastPriceLine) {
            viewState.rightMargin = rightPadding;
        } else {
            viewState.rightMargin = 0;
        }

        int color = Color.parseColor(options.borderColor);
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);

        // Insets the border by 1 px so its stroke stays inside the view.
        Rect borderRect = new Rect(viewState.chartRect.left + 1, viewState.chartRect.top,
                viewState.chartRect.right - 1, viewState.chartRect.bottom - 1);
        canvas.drawRect(borderRect, paint);

        // Splits the width left of the right margin into four columns; e.g. width 1000 with no
        // margin gives lines at 250, 500 and 750, and the line at 1000 is drawn only when a margin
        // exists.
        float step = (viewState.chartRect.width() - viewState.rightMargin) / 4.0f;
        int count = 0;

        // 竖向分隔线，右侧没有数值区时不画最后一条
        while (true) {
            if (count < 4 && (count != 3 || viewState.rightMargin > 0)) {
                count++;
                float x = (int) (count * step);
                Rect rect = viewState.chartRect;
                canvas.drawLine(x, rect.top + 1, x, rect.height() + viewState.chartRect.top - 1, paint);
            } else if (kLineModels.size() != 0) {
                break;
            } else {
                return;
            }
        }

        indicators[0].rect = new Rect(0, viewState.rowHeight, width, viewState.rowHeight + viewState.chartRect.height());
        // Pane heights are fractions of the plot height; the main area starts at full height and
        // is reduced next.
        indicators[2].rect = new Rect(0, 0, width, (int) (viewState.chartRect.height() * options.volAreaWeight));
        indicators[3].rect = new Rect(0, 0, width, (int) (viewState.chartRect.height() * options.macdAreaWeight));
        indicators[4].rect = new Rect(0, 0, width, (int) (viewState.chartRect.height() * options.kdjAreaWeight));
        indicators[5].rect = new Rect(0, 0, width, (int) (viewState.chartRect.height() * options.rsiAreaWeight));
        indicators[6].rect = new Rect(0, 0, width, (int) (viewState.chartRect.height() * options.wrAreaWeight));

        // 独立区域的指标从主图高度中扣除
        for (int i = 1; i < indicators.length; i++) {
            if (!indicators[i].isOverlay()) {
                indicators[0].rect.set(0, viewState.rowHeight, width, indicators[0].rect.height() + viewState.rowHeight - indicators[i].rect.height());
            }
        }

        int y = indicators[0].rect.height() + viewState.rowHeight;


        // Stacks separate panes below the main area in array order, and overlays share the main
        // area's Rect object itself.
        for (int i = 1; i < indicators.length; i++) {
            if (!indicators[i].isOverlay()) {
                indicators[i].rect.set(0, y, indicators[i].rect.width(), indicators[i].rect.height() + y);
                y += indicators[i].rect.height();
            } else {
                indicators[i].rect = indicators[0].rect;
            }
        }

        for (int i = 0; i < indicators.length; i++) {
            // A zero weight gives zero height and hides that pane.
            if (indicators[i].rect.height() > 0) {
                indicators[i].draw(canvas);
            }
        }

        if (kLineModels != null && kLineModels.size() != 0) {
            // Time labels use 0.6 × 0.7 of the row height; e.g. row 40 gives text size 16.8.
            int adjustedTextAreaSize = (int) (viewState.rowHeight * 0.6);

            Paint textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(adjustedTextAreaSize * 0.7f);

            textPaint.setAntiAlias(true);
            Paint.FontMetrics fontMetrics = ChartUtils.applyFontMetrics(options.textFont, Typeface.NORMAL, textPaint);

            textPaint.setColor(Color.parseColor(options.timeRangeColor));


            double timeStep = (viewState.chartRect.width() - viewState.rightMargin) / 4.0f;
            SimpleDateFormat dateFormat = new SimpleDateFormat(options.timeFormat);
            // Five labels at 0, 1/4, 2/4, 3/4 and the full plot width; positions with no matching
            // candle return 0 and get no label, and timeDifference is added in minutes.
            for (int i = 0; i < 5; i++) {
                adjustedTextAreaSize = (int) (timeStep * i);
                long time = getTimeAt(adjustedTextAreaSize);

                if (time > 0) {
                    String text = dateFormat.format(new Date(time + options.timeDifference * 60 * 1000));

                    // The outer labels are pulled 10 px inward and aligned to stay within the
                    // view.
                    if (i == 0) {
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        adjustedTextAreaSize += 10;
                    } else if (i == 4) {
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        adjustedTextAreaSize -= 10;
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                    }

                    canvas.drawText(text, adjustedTextAreaSize, getTextY(fontMetrics, viewState.chartRect.bottom, viewState.rowHeight), textPaint);
                }
            }
        }
    }


    /**
     * x 0 maps to the candle at visibleEnd, the leftmost one; other positions take the first
     * candle within one pitch of x, or its next neighbour when that is nearer. Any exception gives
     * 0.
     */
    public long getTimeAt(int x) {
        try {
            if (x == 0) {
                return kLineModels.get(viewState.visibleEnd).times;
            }

            for (int i = viewState.startIndex; i <= viewState.visibleEnd; i++) {
                int d = Math.abs(x - kLineModels.get(i).lineX);

                if (d <= viewState.pillarWidth + viewState.pillarGap) {
                    if (i < viewState.visibleEnd && Math.abs(x - kLineModels.get(i + 1).lineX) < d) {
                        return kLineModels.get(i + 1).times;
                    }
                    return kLineModels.get(i).times;
                }
            }
        } catch (Exception ex) {
        }
        return 0L;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Tries drawChart up to three times, ignoring exceptions, and gives up silently after the
        // third.
        int i = 0;
        while (i < 3) {
            try {
                drawChart(canvas, getWidth(), getHeight());
                return;
            } catch (Exception ex) {
                i++;
            }
        }
    }

    /**
     * Each block runs only when its mode or weight asks for it, recomputing from startIndex down
     * to index 0; windows count toward older entries and shrink near the oldest end.
     */
    public void calculateIndicators(int startIndex) {
        int index;
        KLineModel model;

        if (options.mainLineMode == 0) {
            for (index = startIndex; index >= 0; index--) {
                model = kLineModels.get(index);
                model.maValues = new double[options.maItems.length];

                // ma60 always uses 60 candles, whatever maItems holds.
                model.ma60 = getAverageClose(60, index);

                for (int j = 0; j < options.maItems.length; j++) {
                    int maValue = options.maItems[j];
                    model.maValues[j] = getAverageClose(maValue, index);
                }
            }
        }

        if (options.volAreaWeight != 0) {
            for (index = startIndex; index >= 0; index--) {
                model = kLineModels.get(index);
                model.volMaValues = new double[options.volMaItems.length];

                for (int j = 0; j < options.volMaItems.length; j++) {
                    int maValue = options.volMaItems[j];
                    double sum = 0.0D;
                    int count = 0;

                    for (int k = index; k < kLineModels.size() && count < maValue; k++) {
                        sum += kLineModels.get(k).vol;
                        count++;
                    }

                    // Volume averages are truncated to whole numbers.
                    model.volMaValues[j] = (int) (sum / count);
                }
            }
        }

        if (options.macdAreaWeight != 0.0F) {
            KLineModel prevModel;

            for (index = startIndex; index >= 0; index--) {
                model = kLineModels.get(index);

                // The oldest candle seeds both EMAs with its close and zeroes DIF, DEA and MACD.
                if (index == kLineModels.size() - 1) {
                    model.ema1 = model.close;
                    model.ema2 = model.close;
                    model.dif = 0.0D;
                    model.dea = 0.0D;
                    model.macd = 0.0D;
                } else {
                    prevModel = kLineModels.get(index + 1);
                    // EMA = prev × (n-1)/(n+1) + 2 × close/(n+1); e.g. n 12, previous 10, close 13
                    // gives 8.46 + 2 = 10.46.
                    model.ema1 = (prevModel.ema1 * (options.macdConfig[0] - 1) / (options.macdConfig[0] + 1)) + ((2 * model.close) / (options.macdConfig[0] + 1));
                    model.ema2 = (prevModel.ema2 * (options.macdConfig[1] - 1) / (options.macdConfig[1] + 1)) + ((2 * model.close) / (options.macdConfig[1] + 1));
                    model.dif = model.ema1 - model.ema2;
                    model.dea = (prevModel.dea * (options.macdConfig[2] - 1) / (options.macdConfig[2] + 1)) + (2 * model.dif) / (options.macdConfig[2] + 1);
                    model.macd = 2 * (model.dif - model.dea);
                }
            }
        }

        if (options.kdjAreaWeight != 0.0F) {
            KLineModel prevModel;

            for (index = startIndex; index >= 0; index--) {
                model = kLineModels.get(index);
                // The oldest candle starts K and D at 50. RSV runs from 0 to 100. A window where
                // highest equals lowest makes the double division give NaN or infinity instead of
                // throwing.
                double k = 50.0D;
                double d = 50.0D;

                if (index != kLineModels.size() - 1) {
                    prevModel = kLineModels.get(index + 1);
                    k = prevModel.K;
                    d = prevModel.D;
                }

                double lowest = getLowest(index, options.kdj_cycle);
                double highest = getHighest(index, options.kdj_cycle);

                double rsv = (model.close - lowest) * 100.0D / (highest - lowest);
                // K and D blend the previous value and the new input with kdj_smoothFactors[1] and
                // [0], and J is kdj_smoothMoveCycle × K − 2D.
                model.K = options.kdj_smoothFactors[1] * k + options.kdj_smoothFactors[0] * rsv;
                model.D = options.kdj_smoothFactors[1] * d + options.kdj_smoothFactors[0] * model.K;
                model.J = options.kdj_smoothMoveCycle * model.K - 2 * model.D;
            }
        }

        if (options.mainLineMode == 1) {
            for (index = startIndex; index >= 0; index--) {
                model = kLineModels.get(index);

                // Middle band is the mean of boll_n closes and stdDev is the population deviation;
                // e.g. closes 10, 12, 14 give 12 and about 1.633.
                int len = options.boll_n;
                double total = 0.0D;
                int count = 0;

                for (int k = index; k < kLineModels.size() && count < len; k++) {
                    total += kLineModels.get(k).close;
                    count++;
                }

                model.boll_ma = total / count;

                len = options.boll_n;
                double ma = model.boll_ma;
                double sum = 0.0D;
                count = 0;

                for (int k = index; k < kLineModels.size() && count < len; k++) {
                    sum += Math.pow(kLineModels.get(k).close - ma, 2.0D);
                    count++;
                }

                double stdDev = Math.sqrt(sum / count);

                // The bands sit around the older neighbour's middle value, or around the candle's
                // own value for the oldest candle.
                double prevMa = index < kLineModels.size() - 1 ? kLineModels.get(index + 1).boll_ma : model.boll_ma;

                model.boll_up = prevMa + options.boll_k * stdDev;
                model.boll_dn = prevMa - options.boll_k * stdDev;
            }
        }

        if (options.rsiAreaWeight != 0) {
            for (index = startIndex; index >= 0; index--) {
                model = kLineModels.get(index);
                double prevClose;
                double[] prevMaxValues = new double[options.rsi_N.length];
                double[] prevAbsValues = new double[options.rsi_N.length];

                // The oldest candle compares with its own close and seeds both averages at 1.0;
                // later candles reuse the neighbour's arrays, which must have one slot per rsi_N
                // entry.
                if (index < kLineModels.size() - 1) {
                    KLineModel prevModel = kLineModels.get(index + 1);
                    prevClose = prevModel.close;
                    prevMaxValues = prevModel.rsi_sma_max;
                    prevAbsValues = prevModel.rsi_sma_abs;
                } else {
                    prevClose = model.close;
                    for (int j = 0; j < options.rsi_N.length; j++) {
                        prevMaxValues[j] = 1.0D;
                        prevAbsValues[j] = 1.0D;
                    }
                }

                model.rsi_sma_max = new double[options.rsi_N.length];
                model.rsi_sma_abs = new double[options.rsi_N.length];
                model.rsi = new double[options.rsi_N.length];

                for (int j = 0; j < options.rsi_N.length; j++) {
                    // Smoothed up-moves and absolute moves with weight 1/N; e.g. N 6, both
                    // previous values 1 and a rise of 2 give 7/6 each, so RSI is 100. A zero
                    // absolute average gives NaN instead of an exception.
                    model.rsi_sma_max[j] = (1.0D * Math.max(0.0D, model.close - prevClose) + (options.rsi_N[j] - 1.0D) * prevMaxValues[j]) / options.rsi_N[j];
                    model.rsi_sma_abs[j] = (1.0D * Math.abs(model.close - prevClose) + (options.rsi_N[j] - 1.0D) * prevAbsValues[j]) / options.rsi_N[j];
                    model.rsi[j] = model.rsi_sma_max[j] / model.rsi_sma_abs[j] * 100.0D;
                }
            }
        }

        if (options.wrAreaWeight != 0) {
            for (index = startIndex; index >= 0; index--) {
                model = kLineModels.get(index);
                model.wr = new double[options.wr_N.length];

                for (int j = 0; j < options.wr_N.length; j++) {
                    double highest = getHighest(index, options.wr_N[j]);
                    double lowest = getLowest(index, options.wr_N[j]);
                    // e.g. highest 20, lowest 10 and close 12 give 80.
                    model.wr[j] = (highest - model.close) * 100.0D / (highest - lowest);
                }
            }
        }
    }


    //从开始位置起，n个数据中的最高值
    public double getHighest(int start, int n) {
        // The window runs from start toward older entries; an empty window returns
        // Double.MIN_VALUE.
        double max = Double.MIN_VALUE;
        int cnt = 0;
        for (int i = start; i < kLineModels.size() && cnt < n; i++, cnt++) {
            double val = kLineModels.get(i).high;
            if (val > max) {
                max = val;
            }
        }
        return max;
    }

    /**
     * Lowest low over up to n entries from start toward older ones; an empty window returns
     * Double.MAX_VALUE.
     */
    public double getLowest(int start, int n) {
        double min = Double.MAX_VALUE;
        int cnt = 0;
        for (int i = start; i < kLineModels.size() && cnt < n; i++, cnt++) {
            double val = kLineModels.get(i).low;
            if (val < min) {
                min = val;
            }
        }
        return min;
    }

    /**
     * Mean close over up to avg entries from start toward older ones; e.g. avg 5 at the
     * second-oldest index averages only 2, and an empty window gives NaN.
     */
    public double getAverageClose(int avg, int start) {
        double sum = 0;
        int count = 0;
        for (int j = start; j < kLineModels.size() && count < avg; j++, count++) {
            sum += kLineModels.get(j).close;
        }
        return sum / count;
    }

}
