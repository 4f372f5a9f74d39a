/*
 * Retries a snapshot after a pause: run sleeps one second on the thread it was started on, then
 * posts a WebFinishRunnable to AppDelegate.handler, so KLineModule.webFinished runs again with the
 * same view and callback.
 */
package com.talvalia.klinesrc;

import android.webkit.WebView;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class WebFinishDelay implements Runnable {
        public final KLineModule module;
        public final WebView view;
        public final UZModuleContext context;

        public WebFinishDelay(KLineModule module, WebView view, UZModuleContext context) {
                this.module = module;
                this.view = view;
                this.context = context;
        }

        @Override
        public void run() {
                try {
                        Thread.sleep(1000);
                } catch (Exception ignored) {

                }
                AppDelegate.handler.post(new WebFinishRunnable(this));
        }
}
