package com.talvalia.klinesrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.talvalia.example.EngineHost;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KLineChartTest {
    private EngineHost engine;

    @Before
    public void setUp() {
        engine = new EngineHost();
    }

    /** count candles, newest first, a minute apart, rising and falling in turn. */
    static String candles(int count) throws Exception {
        JSONArray datas = new JSONArray();
        for (int i = 0; i < count; i++) {
            double base = 100 + 10 * Math.sin(i / 5.0);
            boolean up = i % 2 == 0;
            JSONObject c = new JSONObject();
            c.put("open", up ? base - 2 : base + 2);
            c.put("close", up ? base + 2 : base - 2);
            c.put("high", base + 3);
            c.put("low", base - 3);
            c.put("vol", 1000 + 50 * i);
            c.put("times", 1700000000000L - 60000L * i);
            datas.put(c);
        }
        return datas.toString();
    }

    static JSONObject args(Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    Bitmap image(int w, int h) throws Exception {
        UZModuleContext ctx = engine.context(args("w", w, "h", h).toString());
        engine.call(engine.kLine, "getImage", ctx);
        String url = ctx.replies.get(0).data.getString("result");
        assertTrue(url.startsWith("data:image/png;base64,"));
        byte[] png = Base64.decode(url.substring("data:image/png;base64,".length()), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    static int count(Bitmap bitmap, String color) {
        int wanted = android.graphics.Color.parseColor(color);
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == wanted) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void openSetDatasAndGetImageDrawCandles() throws Exception {
        assertEquals(true, ((com.uzmap.pkg.uzcore.uzmodule.ModuleResult) engine.call(engine.kLine, "open_sync",
                args("x", 0, "y", 0, "w", 600, "h", 400).toString())).value);
        engine.call(engine.kLine, "setDatas_sync", args("datas", candles(40)).toString());
        Bitmap bitmap = image(600, 400);
        assertEquals(600, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        KLineOption option = new KLineOption();
        assertTrue(count(bitmap, option.colorForKlineUp) > 100);
        assertTrue(count(bitmap, option.colorForKlineDown) > 100);
    }
}
