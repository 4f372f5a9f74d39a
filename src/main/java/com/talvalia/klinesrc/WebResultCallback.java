/*
 * Receives the value of window.isReady evaluated by KLineModule.checkWebResult and either starts
 * the capture through webFinished or, when the page is not ready, hands itself to a
 * WebViewRefresher run on a new thread.
 */
package com.talvalia.klinesrc;

import app.chart.view.WebViewRefresher;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class WebResultCallback implements ValueCallback<String> {
        public final KLineModule module;
        public final WebView view;
        public final UZModuleContext context;
        public final boolean waitUntilReady;

        @Override
        public void onReceiveValue(String r) {
            // The value arrives JSON-encoded: "true" or "1" starts the capture, while "false", "0"
            // or "null" for an undefined flag do not.
            if (r.endsWith("true") || r.endsWith("1")) {
                module.webFinished(view,context);
            } else {
                new Thread(new WebViewRefresher(this)).start();
            }
        }

        public WebResultCallback(KLineModule module, WebView view, UZModuleContext context, boolean waitUntilReady) {
                this.module = module;
                this.view = view;
                this.context = context;
                this.waitUntilReady = waitUntilReady;
        }
}
