/*
 * Stand-in for the hybrid-app engine's page view (the engine itself is not available). It only
 * carries what the modules reach through it: the Activity that shows the page and the window
 * layout that module views are inserted into.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

public class UZWebView {
    public final Activity activity;
    public final RelativeLayout window;

    public UZWebView(Activity activity, RelativeLayout window) {
        this.activity = activity;
        this.window = window;
    }
}
