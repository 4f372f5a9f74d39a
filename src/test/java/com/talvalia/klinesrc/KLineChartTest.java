/*
 * Drives KLineModule and its KLineView through EngineHost the way a page script would. Each test
 * opens the chart and loads 40 generated candles, then checks layout, option conversion, computed
 * indicators, merged updates, rendered pixels or touch handling. Pixel checks decode the PNG from
 * getImage and count exact colour matches inside each pane's rect. Touch checks build MotionEvents
 * by hand and advance the paused main looper so animations run.
 */
package com.talvalia.klinesrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.chart.view.KLineView;

import com.talvalia.example.EngineHost;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KLineChartTest {
    /**
     * A fresh host for every test, so no chart state carries over between tests.
     */
    private EngineHost engine;
    private KLineView view;

    @Before
    public void setUp() {
        engine = new EngineHost();
        // _klineView is the module's single chart view. Tests read its fields directly after each
        // call.
        view = engine.kLine._klineView;
    }

    /** count candles, newest first, a minute apart, rising and falling in turn. */
    static JSONArray candles(int count) throws Exception {
        JSONArray datas = new JSONArray();
        for (int i = 0; i < count; i++) {
            // base swings between 90 and 110 along a sine, so highs and lows vary. Even indexes
            // rise and odd ones fall. vol grows by 50 per candle from 1000, and times step back a
            // minute per candle from a fixed start, newest first.
            datas.put(candle(100 + 10 * Math.sin(i / 5.0), i % 2 == 0, 1000 + 50 * i, 1700000000000L - 60000L * i));
        }
        return datas;
    }

    static JSONObject candle(double base, boolean up, double vol, long times) throws Exception {
        // A rising candle opens 2 below base and closes 2 above; a falling one does the reverse.
        // High and low sit 3 either side, so base 100 rising gives open 98, close 102, high 103
        // and low 97.
        return args("open", up ? base - 2 : base + 2, "close", up ? base + 2 : base - 2,
                "high", base + 3, "low", base - 3, "vol", vol, "times", times);
    }

    static JSONObject args(Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        // Takes key, value pairs. An odd count throws ArrayIndexOutOfBoundsException, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    Object call(String method, JSONObject args) throws Exception {
        Object ret = engine.call(engine.kLine, method, args.toString());
        // _sync methods may return a ModuleResult wrapper. Unwrapping it lets tests compare its
        // value with plain values.
        return ret instanceof ModuleResult ? ((ModuleResult) ret).value : ret;
    }

    void open(int w, int h, JSONObject option) throws Exception {
        // The option goes in as a JSON string, as a page would pass it. setDatas then loads 40
        // candles.
        assertEquals(true, call("open_sync", args("w", w, "h", h, "option", option.toString())));
        call("setDatas_sync", args("datas", candles(40).toString()));
    }

    Bitmap image(int w, int h) throws Exception {
        UZModuleContext ctx = engine.context(args("w", w, "h", h).toString());
        engine.call(engine.kLine, "getImage", ctx);
        // The first reply's result must be a PNG data URL; otherwise png gives null and the assert
        // fails.
        byte[] png = EngineHost.png(ctx.replies.get(0).data.getString("result"));
        assertNotNull(png);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    static int count(Bitmap bitmap, String color, Rect area) {
        int wanted = Color.parseColor(color);
        int n = 0;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                // This is an exact ARGB match, so anti-aliased edge pixels of a colour are not
                // counted.
                if (bitmap.getPixel(x, y) == wanted) {
                    n++;
                }
            }
        }
        return n;
    }

    static int count(Bitmap bitmap, String color) {
        return count(bitmap, color, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    }

    static double meanClose(KLineView view, int from, int n) {
        double sum = 0;
        for (int i = from; i < from + n; i++) {
            // Index 0 is the newest candle, so from to from + n - 1 runs from newer to older.
            sum += view.kLineModels.get(i).close;
        }
        return sum / n;
    }

    @Test
    public void openSetDatasAndGetImageDrawCandles() throws Exception {
        open(600, 400, new JSONObject());
        Bitmap bitmap = image(600, 400);
        assertEquals(600, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        KLineOption option = new KLineOption();
        // The default up and down colours each cover more than 100 pixels once 40 candles are
        // drawn.
        assertTrue(count(bitmap, option.colorForKlineUp) > 100);
        assertTrue(count(bitmap, option.colorForKlineDown) > 100);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void openPlacesTheViewAndConvertsTheOption() throws Exception {
        JSONObject option = args("textAreaSize", 20, "pillarWidth", 18, "minPillarWidth", 9, "dynamicValueWidth", 50,
                "minuteFillColor", "#111111,#222222", "bgColor", "#ffffff,#000000");
        assertEquals(true, call("open_sync", args("x", 10, "y", 20, "w", 200, "h", 150, "option", option.toString())));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertSame(engine.webView.window, view.getParent());
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(200, params.width);
        assertEquals(150, params.height);
        // xhdpi: 2 px a dip; pillar widths are kept at a third.
        assertEquals(40, view.options.textAreaSize);
        assertEquals(12, view.options.pillarWidth);
        assertEquals(6, view.options.minPillarWidth);
        // A dynamicValueWidth of 50 dips becomes a rightPadding of 100 px.
        assertEquals(100, view.rightPadding);
        // A comma-separated colour string is split into an array.
        assertEquals(2, view.options.minuteFillColors.length);
        assertEquals("#000000", view.options.bgColors[1]);
        // Options that are not given stay null.
        assertNull(view.options.selectedItemBgColors);

        // Without w and h the view fills its parent, and reopening keeps the same parent.
        call("open_sync", new JSONObject());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        assertSame(engine.webView.window, view.getParent());

        // A null bgColor makes open_sync return a String instead of true.
        Object ret = call("open_sync", args("option", "{\"bgColor\": null}"));
        assertTrue(ret instanceof String);
    }

    @Test
    public void closeHideAndShowReplyOk() throws Exception {
        open(300, 300, new JSONObject());
        // show after hide makes the view visible again. close leaves visibility as it was and
        // detaches the view.
        for (String method : new String[]{"hide", "show", "close"}) {
            UZModuleContext ctx = engine.context("{}");
            engine.call(engine.kLine, method, ctx);
            assertEquals("ok", ctx.replies.get(0).data.getString("result"));
            if (method.equals("hide")) {
                assertEquals(View.GONE, view.getVisibility());
            } else {
                assertEquals(View.VISIBLE, view.getVisibility());
            }
        }
        assertNull(view.getParent());
        // close also empties the data list.
        assertEquals(0, view.kLineModels.size());
        // No data left to draw: getImage replies the background and the grid.
        int background = count(image(100, 100), "#ffffff");
        // 100 × 100 is 10000 pixels. More than half are white background, but the grid lines keep
        // the count below the total.
        assertTrue(background > 5000 && background < 100 * 100);
    }

    @Test
    public void setDatasPadsToAHundredAndComputesTheMaLines() throws Exception {
        open(300, 300, new JSONObject());
        // The 40 candles are padded out to 100 models.
        assertEquals(100, view.kLineModels.size());
        assertFalse(view.kLineModels.get(39).hide);
        // Fillers are hidden, repeat the oldest real close and carry no volume.
        KLineModel filler = view.kLineModels.get(99);
        assertTrue(filler.hide);
        assertEquals(view.kLineModels.get(39).close, filler.close, 0);
        assertEquals(0, filler.vol, 0);
        // MA5 of a candle is the mean of its own and the four older closes.
        assertEquals(meanClose(view, 0, 5), view.kLineModels.get(0).maValues[0], 1e-9);
        // maValues[1] is the second MA line, here the mean of ten closes from index 7 to 16.
        assertEquals(meanClose(view, 7, 10), view.kLineModels.get(7).maValues[1], 1e-9);
        // Volume MA5 of candle 0 is (1000 + 1050 + 1100 + 1150 + 1200) / 5 = 1100, truncated to
        // int.
        assertEquals((int) ((1000 + 1050 + 1100 + 1150 + 1200) / 5.0), view.kLineModels.get(0).volMaValues[0], 0);
        // Sub panes with weight 0 compute nothing.
        assertNull(view.kLineModels.get(0).rsi);
        assertNull(view.kLineModels.get(0).wr);
        assertEquals(0, view.kLineModels.get(0).K, 0);
    }

    @Test
    public void setOptionRecomputesTheLoadedData() throws Exception {
        open(300, 300, new JSONObject());
        // An empty option string leaves the three default MA periods in place.
        call("setOption_sync", args("option", ""));
        assertEquals(3, view.options.maItems.length);

        // Each sub pane now gets weight 0.1, so MACD, KDJ, RSI and WR are all computed.
        call("setOption_sync", args("option", args("maItems", new JSONArray("[3]"), "maColors", new JSONArray("['#123456']"),
                "macdAreaWeight", 0.1, "kdjAreaWeight", 0.1, "rsiAreaWeight", 0.1, "wrAreaWeight", 0.1).toString()));
        KLineModel m0 = view.kLineModels.get(0);
        KLineModel m1 = view.kLineModels.get(1);
        assertEquals(meanClose(view, 0, 3), m0.maValues[0], 1e-9);
        // MACD: EMAs of weight 2/(N+1) seeded with the oldest close.
        assertEquals(view.kLineModels.get(99).close, view.kLineModels.get(99).ema1, 0);
        // Here N is 12: the newer ema1 is 11/13 of the older one plus 2/13 of its own close.
        assertEquals(m1.ema1 * 11 / 13 + m0.close * 2 / 13, m0.ema1, 1e-9);
        assertEquals(2 * (m0.dif - m0.dea), m0.macd, 1e-9);
        // KDJ on the 0..100 scale its start of 50 uses.
        double low = view.getLowest(0, 9);
        double high = view.getHighest(0, 9);
        // Uses the highest and lowest over the nine candles from index 0. For example, close 104
        // with low 96 and high 106 gives an rsv of 80.
        double rsv = (m0.close - low) * 100 / (high - low);
        // K keeps two thirds of the older K and adds a third of rsv.
        assertEquals(2 * m1.K / 3 + rsv / 3, m0.K, 1e-4);
        assertEquals(3 * m0.K - 2 * m0.D, m0.J, 1e-9);
        for (KLineModel m : view.kLineModels) {
            assertTrue(m.rsi[0] >= 0 && m.rsi[0] <= 100);
        }
        // WR over ten candles is how far the close sits below the highest, as a percentage of the
        // high-low span.
        assertEquals((view.getHighest(0, 10) - m0.close) * 100 / (view.getHighest(0, 10) - view.getLowest(0, 10)), m0.wr[0], 1e-9);
        // BOLL stays 0 until mainLineMode 1 is set.
        assertEquals(0, m0.boll_ma, 0);

        call("setOption_sync", args("option", args("mainLineMode", 1).toString()));
        double mean = meanClose(view, 0, 20);
        // The middle band is the mean close over 20 candles.
        assertEquals(mean, view.kLineModels.get(0).boll_ma, 1e-9);
        assertTrue(view.kLineModels.get(0).boll_up > view.kLineModels.get(0).boll_dn);
    }

    @Test
    public void setPriceChangesGivenPricesAndMergesDatasByTime() throws Exception {
        open(300, 300, new JSONObject());
        long newest = view.kLineModels.get(0).times;
        // Only the prices named in a call change. leftPrice was never given, so it stays null.
        call("setPrice_sync", args("currentPrice", "101", "stopLoss", "90"));
        call("setPrice_sync", args("stopProfit", "120"));
        assertEquals("101", view.options.currentPrice);
        assertEquals("90", view.options.stopLoss);
        assertEquals("120", view.options.stopProfit);
        assertNull(view.options.leftPrice);

        // Same time as candle 5: updated in place, and the newer candles' MA follow it.
        JSONArray datas = new JSONArray().put(candle(150, true, 10, view.kLineModels.get(5).times));
        call("setPrice_sync", args("datas", datas.toString()));
        assertEquals(100, view.kLineModels.size());
        // The replacement candle rises from base 150, so it closes at 152.
        assertEquals(152, view.kLineModels.get(5).close, 0);
        // MA5 at index 1 covers indexes 1 to 5, so it reflects the new close.
        assertEquals(meanClose(view, 1, 5), view.kLineModels.get(1).maValues[0], 1e-9);

        // A newer candle goes first, one older than all goes last.
        datas = new JSONArray().put(candle(99, true, 10, newest + 60000)).put(candle(98, true, 10, 1));
        UZModuleContext ctx = engine.context(args("leftPrice", "100", "datas", datas.toString()).toString());
        engine.call(engine.kLine, "setPriceAsync", ctx);
        assertEquals("ok", ctx.replies.get(0).data.getString("result"));
        assertEquals("100", view.options.leftPrice);
        // The two candles outside the current time range raise the count from 100 to 102.
        assertEquals(102, view.kLineModels.size());
        assertEquals(newest + 60000, view.kLineModels.get(0).times);
        assertEquals(meanClose(view, 0, 5), view.kLineModels.get(0).maValues[0], 1e-9);
        // times 1 is older than every other candle, so it becomes the last index, 101.
        assertEquals(1, view.kLineModels.get(101).times);
    }

    @Test
    public void getImageDrawsEachLayerInItsColourAndPlace() throws Exception {
        // Every sub pane gets weight 0.12 and every layer its own colour, so each colour can be
        // looked for only in the rect of the pane meant to draw it.
        JSONObject option = args("volAreaWeight", 0.12, "macdAreaWeight", 0.12, "kdjAreaWeight", 0.12,
                "rsiAreaWeight", 0.12, "wrAreaWeight", 0.12, "colorForKlineUp", "#ff0000", "colorForKlineDown", "#00aa00",
                "maColors", new JSONArray("['#0000ff','#0000fe','#0000fd']"), "volMaColors", new JSONArray("['#ff00ff','#ff00fe']"),
                "difColor", "#00ffff", "deaColor", "#ffff00", "macdUpColor", "#800000", "macdDownColor", "#008000",
                "kColor", "#000080", "dColor", "#808000", "jColor", "#800080",
                "rsiColors", new JSONArray("['#008080','#c0c000','#c000c0']"), "wrColors", new JSONArray("['#40c040','#c04040']"),
                "highColor", "#654321", "lowColor", "#abcdef", "drawDynamicValue", true, "dynamicValueWidth", 60,
                "currentPrice", "101", "currentPriceBgColor", "#fedcba", "leftPrice", "104", "leftPriceBgColor", "#13579b",
                "showLastPriceLine", true, "lastPriceBgColor", "#fafa00", "tipBgColor", "#123456",
                "tipText", new JSONArray("['T','O','H','L','C','D','P','V']"));
        open(600, 900, option);
        Bitmap bitmap = image(600, 900);
        Rect main = view.indicators[0].rect;
        // One row per indicators entry. Row 0 is the main area with candles, MA lines, high and
        // low marks and price labels. Row 1 is left unchecked. Rows 2 to 6 are volume, MACD, KDJ,
        // RSI and WR.
        String[][] colours = {
                {"#ff0000", "#00aa00", "#0000ff", "#0000fe", "#0000fd", "#654321", "#abcdef", "#fedcba", "#13579b", "#fafa00"},
                {}, {"#ff00ff", "#ff00fe"}, {"#00ffff", "#ffff00", "#800000", "#008000"}, {"#000080", "#808000", "#800080"},
                {"#008080", "#c0c000", "#c000c0"}, {"#40c040", "#c04040"}};
        // Panes from index 2 onward must start where the previous one ends, beginning at the main
        // area's bottom.
        int top = main.bottom;
        for (int pane = 0; pane < colours.length; pane++) {
            Rect area = view.indicators[pane].rect;
            if (pane > 1) {
                // Sub panes stack under the main area in order.
                assertEquals(top, area.top);
                top = area.bottom;
            }
            for (String colour : colours[pane]) {
                // More than 20 matching pixels counts as drawn, and the colour itself is the
                // failure message.
                assertTrue(colour, count(bitmap, colour, area) > 20);
            }
        }
        // Nothing is selected yet, so the tip background appears nowhere.
        assertEquals(0, count(bitmap, "#123456"));
        // A tap's selection brings the tooltip.
        view.selectedIndex = 3;
        assertTrue(count(image(600, 900), "#123456") > 0);

        String[] blues = {"#0000ff", "#0000fe", "#0000fd"};
        // The BOLL colours are the same three blues the MA lines used.
        call("setOption_sync", args("option", args("mainLineMode", 1, "boll_maColor", blues[0], "boll_upColor", blues[1], "boll_dnColor", blues[2]).toString()));
        bitmap = image(600, 400);
        for (String colour : blues) {
            assertTrue(colour, count(bitmap, colour, view.indicators[0].rect) > 20);
        }
        // Minute mode gets a line colour and a fill colour. The fill covers an area, hence the
        // check for over 1000 pixels.
        call("setOption_sync", args("option", args("isMinute", true, "minuteLineColor", blues[0], "minuteFillColor", blues[1]).toString()));
        bitmap = image(600, 400);
        assertTrue(count(bitmap, blues[0], view.indicators[0].rect) > 20);
        assertTrue(count(bitmap, blues[1], view.indicators[0].rect) > 1000);
    }

    /**
     * Shared by touch and drag so every event of one gesture carries the same down time.
     */
    private long downTime;

    MotionEvent touch(int action, long at, float... x) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[x.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[x.length];
        for (int i = 0; i < x.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x[i];
            coords[i].y = 100;
        }
        // Each pointer's id is its index, y is always 100, and eventTime is downTime plus at.
        return MotionEvent.obtain(downTime, downTime + at, action, x.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger down at the first x, moving through the others 100 ms apart, then up after a rest. */
    void drag(View target, float... x) {
        downTime = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, x[0]));
        for (int i = 1; i < x.length; i++) {
            target.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 * i, x[i]));
        }
        // The up comes 300 ms after the last move, a longer gap than any between moves.
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100 * x.length + 300, x[x.length - 1]));
    }

    /** Draws the view as the screen would, which lays the frame out. */
    void frame() {
        // A bitmap the size of the view serves as the screen for this draw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tapSelectsACandleAndDragsScrollAndSpringBack() throws Exception {
        open(300, 400, new JSONObject());
        frame();
        // Slots are 8 px (pillar 5, gap 3) counted from the right edge: x 280 is candle 2.
        drag(view, 280);
        // x 280 is 20 px in from the right edge. 20 / 8 is 2.5, so it falls in slot 2.
        assertEquals(2, view.selectedIndex);
        view.selectedIndex = -1;

        drag(view, 100, 140, 180);
        // Moving from 100 to 180 scrolls by the 80 px the finger travelled.
        assertEquals(80, view.scrollOffset);
        frame();
        // 80 px is ten 8-px slots, so the first visible candle is index 10.
        assertEquals(10, view.viewState.startIndex);

        // Past the oldest end (100 slots less the 300 px width) a drag shows a tenth, then springs back.
        assertEquals(500, view.maxScrollOffset);
        drag(view, 10, 510, 1010);
        // From 80, a 1000 px drag would reach 1080. The 580 beyond 500 is shown as a tenth, 58,
        // giving 558.
        assertEquals(558, view.scrollOffset);
        // Advancing the looper by a second runs the spring-back.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(500, view.scrollOffset);

        drag(view, 700, 400, -100);
        // From 500, an 800 px drag to the left would reach -300, and a tenth of that overshoot is
        // -30.
        assertEquals(-30, view.scrollOffset);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, view.scrollOffset);
    }

    @Test
    public void flingKeepsScrollingAndPinchChangesThePillarWidth() throws Exception {
        open(300, 400, new JSONObject());
        frame();
        downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        for (int i = 1; i <= 3; i++) {
            // Three moves of 30 px, 10 ms apart, make a fast drag.
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 * i, 100 + 30 * i));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 35, 190));
        // The up at 190 adds nothing, so the offset equals the 90 px moved.
        assertEquals(90, view.scrollOffset);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The fling keeps scrolling while the looper runs.
        assertTrue(view.scrollOffset > 120);
        // A touch stops the coasting fling.
        downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        int held = view.scrollOffset;
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(held, view.scrollOffset);
        // Cancel ends the gesture. Ten seconds later the offset is back within the scroll range.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 10, 100));
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(view.scrollOffset <= view.maxScrollOffset);

        frame();
        downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        // A second finger goes down at 160 while the first is at 100, a span of 60.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 160));
        // The span grows by 60 px: the pillars widen by 20.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 70, 190));
        // The span is now 120, 60 more than before. A third of that, 20, added to the pillar width
        // of 5 gives 25, in both options and viewState.
        assertEquals(25, view.options.pillarWidth);
        assertEquals(25, view.viewState.pillarWidth);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 130, 130));
        // With both fingers at 130 the span is 0, so the width clamps at minPillarWidth.
        assertEquals(view.options.minPillarWidth, view.options.pillarWidth);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 130, 130));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 130));
        // Lifting both fingers ends zooming.
        assertFalse(view.zooming);
    }

    @Test
    public void notFixedTheParentsTouchesDriveTheChartButNotAVerticalDrag() throws Exception {
        // With fixed false, the chart handles touches sent to its parent window.
        assertEquals(true, call("open_sync", args("w", 300, "h", 400, "fixed", false)));
        call("setDatas_sync", args("datas", candles(40).toString()));
        frame();
        ViewGroup window = engine.webView.window;
        downTime = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        // A horizontal move from 100 to 150 is taken and scrolls the chart by 50 px.
        assertTrue(window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 150)));
        assertEquals(50, view.scrollOffset);
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 500, 150));

        downTime = SystemClock.uptimeMillis();
        // This obtain form sets x and y directly, so the move below can go mostly downward.
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A move of 2 px across and 100 px down is not taken, so the offset stays at 50.
        assertFalse(window.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_MOVE, 102, 200, 0)));
        assertEquals(50, view.scrollOffset);
    }
}
