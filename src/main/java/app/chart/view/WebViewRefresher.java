/*
 * Runs off the main thread so the one-second wait blocks no UI work. It then posts the retry to
 * AppDelegate.handler so the view and module are touched on the main looper.
 */
package app.chart.view;

import com.talvalia.klinesrc.AppDelegate;
import com.talvalia.klinesrc.WebResultCallback;

/**
 * Sleeps one second on a worker thread, then asks again on the handler's thread whether the page
 * is ready. Each try counts one more pendingCount, which checkWebResult compares with the call's
 * timeout.
 */
public class WebViewRefresher implements Runnable {
    public final WebResultCallback callback;

    public WebViewRefresher(WebResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short; the retry is still posted.
            Thread.sleep(1000);
        } catch (Exception ignored) {
        }
        AppDelegate.handler.post(new Runnable() {
            @Override
            public void run() {
                ChartWebView view = (ChartWebView) callback.view;
                view.pendingCount++;
                // Clearing loaded lets the recheck start the snapshot path again.
                view.loaded = false;
                callback.module.checkWebResult(callback.waitUntilReady, view, callback.context);
            }
        });
    }
}
