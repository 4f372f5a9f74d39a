/*
 * A WebView with four public fields that saveWebImage and WebViewRefresher read and change to
 * track a single snapshot attempt.
 */
package app.chart.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * The off-screen page of saveWebImage with the state of its one snapshot: the container to remove
 * from the window, whether the snapshot path (loaded) or an error or timeout (ready) has begun, and
 * how many times the page's readiness has been asked again.
 */
public class ChartWebView extends WebView {
    public View view;
    public boolean loaded;
    public boolean ready;
    /**
     * WebViewRefresher raises this by one on each retry.
     */
    public int pendingCount;

    public ChartWebView(Context context) {
        super(context);
    }
}
