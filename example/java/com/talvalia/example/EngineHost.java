/*
 * Stands in for the hybrid engine in tests and in the example run. The constructor starts a
 * Robolectric Activity, puts a RelativeLayout in its window, wraps that layout in a UZWebView and
 * builds both modules on it. Script calls go through call, which invokes the method and then
 * drains the main looper, so view work the modules posted is finished before the caller looks.
 * Replies collect on each UZModuleContext, where awaitFinal and png read them afterwards.
 */
package com.talvalia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.widget.RelativeLayout;

import com.dorrobex.cardreader.UzCardReader;
import com.talvalia.klinesrc.KLineModule;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Does the engine's part under Robolectric: an Activity whose window holds the page, the two
 * modules built with its page view, and each script call made as jsmethod_<name>(context).
 */
public class EngineHost {
    public final Activity activity;
    public final UZWebView webView;
    public final KLineModule kLine;
    public final UzCardReader cardReader;

    public EngineHost() {
        // setup() takes the Activity through create, start and resume, so its window can take a
        // content view straight away.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout window = new RelativeLayout(activity);
        activity.setContentView(window);
        webView = new UZWebView(activity, window);
        kLine = new KLineModule(webView);
        cardReader = new UzCardReader(webView);
        // The modules post their views to the main looper.
        idle();
    }

    public UZModuleContext context(String json) throws Exception {
        return new UZModuleContext(webView, new JSONObject(json));
    }

    /** Calls jsmethod_<method> of the module, then lets the main looper run. */
    public Object call(UZModule module, String method, UZModuleContext context) throws Exception {
        // getMethod finds only a public method with exactly one UZModuleContext parameter. A wrong
        // name throws NoSuchMethodException, and an exception thrown inside the method arrives
        // wrapped in InvocationTargetException.
        Object ret = module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        idle();
        return ret;
    }

    public Object call(UZModule module, String method, String json) throws Exception {
        return call(module, method, context(json));
    }

    /** Lets the main looper run until the context's final reply comes or the time is up. */
    public boolean awaitFinal(UZModuleContext context, long millis) throws InterruptedException {
        // With millis of 0 or less the loop never runs, so the looper is not idled and the result
        // is false.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            for (UZModuleContext.Reply reply : context.replies) {
                // del marks a context's final reply, and the first one found ends the wait.
                if (reply.del) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The bytes of a "data:image/png;base64,…" reply value, or null for any other value. */
    public static byte[] png(String value) {
        String prefix = "data:image/png;base64,";
        return value.startsWith(prefix) ? Base64.decode(value.substring(prefix.length()), Base64.DEFAULT) : null;
    }

    public static void idle() {
        // Runs every task already due on the paused main looper. Tasks posted with a delay stay
        // queued until the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
