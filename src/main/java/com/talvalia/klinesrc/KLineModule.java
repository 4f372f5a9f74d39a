/*
 * Bridges script calls from the app's web layer to native Android features: a candlestick chart
 * view, off-screen web page snapshots, notifications, permissions, installs from unknown sources,
 * status bar styling and image sharing. Methods ending in _sync return a ModuleResult directly,
 * while the others answer through the UZModuleContext callback with success or error. A single
 * KLineView is created on the UI thread at construction and reused by open, setOption, setDatas,
 * setPrice, hide, show, getImage and close; the chart only appears after open has attached it. The
 * snapshot path runs saveWebImage, then the WebViewClient callbacks, checkWebResult and
 * webFinished, with WebResultCallback and WebFinishDelay waiting until the page is ready and laid
 * out.
 */
package com.talvalia.klinesrc;

import app.net.DownloadTask;
import app.net.HttpFetchTask;
import app.chart.view.ChartWebView;
import app.chart.view.KLineView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.talvalia.NotificationActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLineModule extends UZModule {

    /**
     * Written once on the UI thread by the constructor and read from the script thread; volatile
     * makes that write visible to the polling loop in jsmethod_open_sync. It is null until the
     * posted Runnable has run, which is why the other methods check it.
     */
    public volatile KLineView _klineView;
    /**
     * Holds the callback of the last jsmethod_requestPackageInstalls call that opened the settings
     * page, so onActivityResult can answer it once the user returns.
     */
    public UZModuleContext _canRequestPackageInstalls_moduleContext;

    public KLineModule(UZWebView webView) {
        super(webView);
        // The view is built on the handler's thread, so creation is posted rather than done here,
        // and the constructor returns before _klineView exists.
        AppDelegate.handler.post(new Runnable() {
            @Override
            public void run() {
                _klineView = new KLineView(context());
            }
        });
    }

    public ModuleResult jsmethod_open_sync(UZModuleContext moduleContext) {
        try {
            // The view is created on the UI thread by the constructor
            while (_klineView == null) {
                // Polls every 10 ms and leaves the loop only once the constructor's posted
                // Runnable has assigned the field.
                Thread.sleep(10);
            }
            // x and y become the left and top margins exactly as given, with no dipToPix
            // conversion, unlike the option widths below.
            int x = moduleContext.optInt("x");
            int y = moduleContext.optInt("y");

            int width = moduleContext.optInt("w");
            int height = moduleContext.optInt("h");

            // A missing or zero size means fill the parent: w 0 becomes MATCH_PARENT, while w 300
            // stays 300 px.
            if (width == 0) {
                width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            if (height == 0) {
                height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }

            final String fixedOn = moduleContext.optString("fixedOn");
            // fixed defaults to true when absent; it becomes the view's interactive flag and is
            // also passed as the last argument to insertViewToCurWindow.
            final boolean fixed = moduleContext.optBoolean("fixed", true);

            Gson gson = new Gson();
            String optionJson = moduleContext.optString("option");
            KLineOption option;
            // An empty or missing option string falls back to a default KLineOption, so open works
            // without any options.
            if (optionJson != null && optionJson.length() > 0) {
                option = gson.fromJson(optionJson, KLineOption.class);
            } else {
                option = new KLineOption();
            }

            _klineView.interactive = fixed;
            _klineView.options = option;
            // Option sizes arrive in dp and are converted to pixels in place on the freshly parsed
            // object; jsmethod_setOption_sync repeats the same steps for its own new object.
            _klineView.rightPadding = UZModuleContext.dipToPix(option.dynamicValueWidth);
            _klineView.options.textAreaSize = UZModuleContext.dipToPix(option.textAreaSize);
            // Bar widths are stored as a third of their pixel size, e.g. 27 px becomes 9.
            _klineView.options.pillarWidth = UZModuleContext.dipToPix(option.pillarWidth) / 3;
            _klineView.options.minPillarWidth = UZModuleContext.dipToPix(option.minPillarWidth) / 3;

            // A comma-separated color such as "#fff,#000" is split into a two-element array; a
            // value without a comma leaves the array field untouched.
            if (option.minuteFillColor.contains(",")) {
                option.minuteFillColors = option.minuteFillColor.split(",");
            }
            if (_klineView.options.selectedItemBgColor.contains(",")) {
                _klineView.options.selectedItemBgColors = _klineView.options.selectedItemBgColor.split(",");
            }
            if (_klineView.options.bgColor.contains(",")) {
                _klineView.options.bgColors = _klineView.options.bgColor.split(",");
            }


            // minuteLineWidth is converted without the division by three applied to the bar
            // widths.
            _klineView.options.minuteLineWidth = UZModuleContext.dipToPix(_klineView.options.minuteLineWidth);

            // The params are built here but applied on the handler's thread, because views may
            // only be attached from the thread that owns the view hierarchy.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = x;
            params.topMargin = y;
            AppDelegate.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A View can have only one parent, so a view left attached by an earlier open
                    // is detached first; adding it again while attached would throw
                    // IllegalStateException.
                    if (_klineView.getParent() != null) {
                        ((ViewGroup)_klineView.getParent()).removeView(_klineView);
                    }
                    insertViewToCurWindow(_klineView,params,fixedOn,fixed);
                }
            });
            // Returns true as soon as the insertion is posted, before the view is actually on
            // screen; any exception, such as malformed option JSON rejected by Gson, becomes an
            // error message result.
            return new ModuleResult(true);
        } catch (Exception e) {
            return new ModuleResult(e.getMessage());
        }
    }

    /**
     * Replaces the chart data with the parsed datas array; if the view does not exist yet the data
     * is dropped and true is still returned.
     */
    public ModuleResult jsmethod_setDatas_sync(UZModuleContext moduleContext){
        if (_klineView != null) {
            Gson gson = new Gson();
            KLineModel[] models = gson.fromJson(moduleContext.optString("datas"),KLineModel[].class);
            _klineView.setDatas(models);
        }
        return new ModuleResult(true);
    }

    /**
     * Swaps in a whole new option object and repeats open's dp-to-pixel conversion and color
     * splitting, so fields of the previous options are replaced, not merged; an empty option
     * string changes nothing, and neither the interactive flag nor the layout is touched.
     */
    public ModuleResult jsmethod_setOption_sync(UZModuleContext moduleContext){
        if (_klineView != null) {
            Gson gson = new Gson();
            String optionJson = moduleContext.optString("option");
            if (optionJson != null && optionJson.length() > 0) {
                _klineView.options = gson.fromJson(optionJson, KLineOption.class);
                _klineView.rightPadding = UZModuleContext.dipToPix(_klineView.options.dynamicValueWidth);
                _klineView.options.textAreaSize = UZModuleContext.dipToPix(_klineView.options.textAreaSize);
                _klineView.options.pillarWidth = UZModuleContext.dipToPix(_klineView.options.pillarWidth) / 3;
                _klineView.options.minPillarWidth = UZModuleContext.dipToPix(_klineView.options.minPillarWidth) / 3;

                if (_klineView.options.minuteFillColor.contains(",")) {
                    _klineView.options.minuteFillColors = _klineView.options.minuteFillColor.split(",");
                }
                if (_klineView.options.selectedItemBgColor.contains(",")) {
                    _klineView.options.selectedItemBgColors = _klineView.options.selectedItemBgColor.split(",");
                }
                if (_klineView.options.bgColor.contains(",")) {
                    _klineView.options.bgColors = _klineView.options.bgColor.split(",");
                }

                _klineView.options.minuteLineWidth = UZModuleContext.dipToPix(_klineView.options.minuteLineWidth);

                // Recomputes indicators for the models already loaded under the new settings,
                // passing the last model's index; skipped when there are no models.
                if (_klineView.kLineModels != null && _klineView.kLineModels.size() > 0) {
                    _klineView.calculateIndicators(_klineView.kLineModels.size() - 1);
                }
                _klineView.invalidate();
            }
        }
        return new ModuleResult(true);
    }

    /**
     * Updates only the price fields present and non-null in the call, leaving the others as they
     * were, and hands any datas models to addModels instead of replacing the set as setDatas does.
     */
    public ModuleResult jsmethod_setPrice_sync(UZModuleContext moduleContext){
        if (_klineView != null) {
            if (!moduleContext.isNull("currentPrice")) {
                _klineView.options.currentPrice = moduleContext.optString("currentPrice");
            }
            if (!moduleContext.isNull("leftPrice")) {
                _klineView.options.leftPrice = moduleContext.optString("leftPrice");
            }
            if (!moduleContext.isNull("stopLoss")) {
                _klineView.options.stopLoss = moduleContext.optString("stopLoss");
            }
            if (!moduleContext.isNull("stopProfit")) {
                _klineView.options.stopProfit = moduleContext.optString("stopProfit");
            }
            if (!moduleContext.isNull("datas")) {
                Gson gson = new Gson();
                KLineModel[] models = gson.fromJson(moduleContext.optString("datas"), KLineModel[].class);
                _klineView.addModels(models);
            }
            _klineView.invalidate();
        }
        return new ModuleResult(true);
    }

    /**
     * Same updates as jsmethod_setPrice_sync, but the reply goes through the callback as {result:
     * "ok"}, and it is sent even when no view exists.
     */
    public void jsmethod_setPriceAsync(UZModuleContext moduleContext){
        if (_klineView != null) {
            if (!moduleContext.isNull("currentPrice")) {
                _klineView.options.currentPrice = moduleContext.optString("currentPrice");
            }
            if (!moduleContext.isNull("leftPrice")) {
                _klineView.options.leftPrice = moduleContext.optString("leftPrice");
            }
            if (!moduleContext.isNull("stopLoss")) {
                _klineView.options.stopLoss = moduleContext.optString("stopLoss");
            }
            if (!moduleContext.isNull("stopProfit")) {
                _klineView.options.stopProfit = moduleContext.optString("stopProfit");
            }
            if (!moduleContext.isNull("datas")) {
                Gson gson = new Gson();
                KLineModel[] models = gson.fromJson(moduleContext.optString("datas"), KLineModel[].class);
                _klineView.addModels(models);
            }
            _klineView.invalidate();
        }

        JSONObject ret = new JSONObject();
        try {
            ret.put("result", "ok");
        } catch (JSONException ignored) {

        }
        moduleContext.success(ret, true);
    }

    /**
     * Loads url into an off-screen ChartWebView and reports a PNG data URI of its rendering.
     * Options: w and h in pixels (0 means MATCH_PARENT), timeout in seconds (default 20), cache
     * (false disables the HTTP cache) and waitForReady (default false; when true, capture waits
     * for the page's window.isReady). Replies come as a {status: 0} event on page start, then
     * either {status: 1, data} or an error carrying msg.
     */
    public void jsmethod_saveWebImage(final UZModuleContext moduleContext) {

        try {
            int w = moduleContext.optInt("w", 0);
            int h = moduleContext.optInt("h", 0);
            int timeout = moduleContext.optInt("timeout", 20);
            boolean cache = moduleContext.optBoolean("cache", true);
            boolean waitForReady = moduleContext.optBoolean("waitForReady", false);
            // This invisible full-window ScrollView is the container that every ending path
            // removes; the page must sit in the window to be laid out and drawn, while INVISIBLE
            // keeps it from showing.
            ScrollView parent = new ScrollView(context());
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            parentParams.leftMargin = 0;
            parentParams.topMargin = 0;
            parent.setVerticalScrollBarEnabled(false);
            parent.setHorizontalScrollBarEnabled(false);
            parent.setVisibility(View.INVISIBLE);
            insertViewToCurWindow(parent, parentParams);

            RelativeLayout footer = new RelativeLayout(context());
            RelativeLayout.LayoutParams footerParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            footerParam.leftMargin = 0;
            footerParam.topMargin = 0;
            footer.setLayoutParams(footerParam);
            parent.addView(footer);

            final String url = moduleContext.optString("url");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : w,
                    h == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : h);
            params.leftMargin = 0;
            params.topMargin = 0;
            final ChartWebView webView = new ChartWebView(context());
            webView.setLayoutParams(params);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            footer.addView(webView);
            // Storing the container on the web view lets the callbacks and webFinished remove the
            // whole hierarchy from the window with one call.
            webView.view = parent;
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // JavaScript must be enabled for checkWebResult to evaluate window.isReady; file
            // access lets file URLs load.
            settings.setAllowFileAccess(true);
            if (!cache) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String finishedUrl) {
                    super.onPageFinished(view, finishedUrl);
                    // onPageFinished can fire more than once per load, so only a call at 100 %
                    // progress proceeds, and checkWebResult ignores repeats.
                    if (view.getProgress() != 100) {
                        return;
                    }
                    checkWebResult(waitForReady,view, moduleContext);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // Report a timeout if the page has not finished within the given seconds
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // timeout is in seconds, so the default 20 sleeps 20000 ms; a
                                // timer starts on every page start, and each one acts only if the
                                // page is by then neither loaded nor ready.
                                Thread.sleep(timeout*1000);
                                AppDelegate.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Setting both flags makes later onPageFinished and error
                                        // callbacks return early, so the caller gets no second
                                        // final reply.
                                        if (!webView.loaded && !webView.ready) {
                                            webView.loaded = true;
                                            webView.ready = true;
                                            JSONObject ret = new JSONObject();
                                            try {
                                                ret.put("msg", "timeout");
                                                moduleContext.error(null, ret, true);
                                                removeViewFromCurWindow(webView.view);
                                            } catch (Exception _e) {
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }).start();

                    // Announces that loading began with status 0, sent with false, whereas every
                    // final reply in this module passes true.
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", 0);
                        moduleContext.success(ret, false);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    ChartWebView chartWebView = (ChartWebView)view;
                    // Once capture has started (loaded set), late errors are ignored; otherwise
                    // the error ends the request, and ready stops checkWebResult from capturing
                    // afterwards.
                    if (chartWebView.loaded) {
                        return;
                    }
                    chartWebView.ready = true;
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("msg", description);
                        moduleContext.error(null, ret, true);
                        removeViewFromCurWindow(chartWebView.view);
                    } catch (Exception _e) {
                    }
                }
                // Same handling for the request-based error callback, which newer Android versions
                // call in place of the deprecated overload above.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    ChartWebView chartWebView = (ChartWebView)view;
                    if (chartWebView.loaded) {
                        return;
                    }
                    chartWebView.ready = true;
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("msg", error.getDescription());
                        moduleContext.error(null, ret, true);
                        removeViewFromCurWindow(chartWebView.view);
                    } catch (Exception _e) {
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Uri uri = request.getUrl();
                    String requestUrl = uri.toString();
                    ChartWebView chartWebView = (ChartWebView)view;
                    // HTTP errors count only for the main document: the failing request's URL must
                    // equal the requested url ignoring case, so a 404 on an image does not end the
                    // snapshot; msg carries the status code as text, e.g. "404".
                    if (!chartWebView.loaded && requestUrl.equalsIgnoreCase(url)) {
                        chartWebView.ready = true;
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("msg", "" + errorResponse.getStatusCode());
                            moduleContext.error(null, ret, true);
                            removeViewFromCurWindow(chartWebView.view);
                        } catch (Exception _e) {
                        }
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Runs the default handling, then reports "ssl error" and removes the
                    // container unless capture already began.
                    super.onReceivedSslError(view, handler, error);
                    ChartWebView chartWebView = (ChartWebView)view;
                    if (chartWebView.loaded) {
                        return;
                    }
                    chartWebView.ready = true;
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("msg", "ssl error");
                        moduleContext.error(null, ret, true);
                        removeViewFromCurWindow(chartWebView.view);
                    } catch (Exception _e) {
                    }
                }
            });
            webView.loadUrl(url);

        } catch (Exception e) {
            // Failures while building the views are reported under the key error, whereas the page
            // callbacks use msg.
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, ret, true);
        }
    }

    /**
     * Renders the web view into a PNG, removes the off-screen container and sends the image as a
     * data URI with status 1. Callers reach it from checkWebResult, from WebResultCallback once
     * the page is ready, or again through WebFinishDelay.
     */
    public void webFinished(WebView webView,UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            int w = webView.getWidth();
            int h = webView.getHeight();
            // Not laid out yet: try again later
            if (h == 0 || w == 0) {
                // WebFinishDelay waits one second and calls this method again through the handler,
                // so the capture repeats until the view has a size.
                new Thread(new WebFinishDelay(this,webView,moduleContext)).start();
                return;
            }
            webView.setDrawingCacheEnabled(true);
            // The bitmap matches the view's current pixel size, e.g. 1080 x 1920 for a full-screen
            // view on such a display, and the view is drawn into it with draw() rather than read
            // from the drawing cache.
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            webView.draw(c);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 does not change the output; the bitmap
            // is recycled right after encoding to release its pixels early.
            b.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.close();

            b.recycle();
            removeViewFromCurWindow(((ChartWebView)webView).view);
            // NO_WRAP keeps the Base64 text on one line, as a data URI needs.
            String image = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(),Base64.NO_WRAP);
            ret.put("data", image);
            moduleContext.success(ret,true);
        } catch (Exception e) {
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("msg", e.getMessage());
                moduleContext.error(null, __ret, true);
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Starts capture at most once per page: returns if an error or timeout already set ready, or
     * if an earlier call set loaded. Setting loaded first also makes later page errors return
     * without replying.
     */
    public void checkWebResult(boolean waitUntilReady, WebView view,UZModuleContext moduleContext) {
        ChartWebView chartWebView = (ChartWebView)view;
        if (chartWebView.ready || chartWebView.loaded) {
            return;
        }
        chartWebView.loaded = true;
        int timeout = moduleContext.optInt("timeout", 20);
        // pendingCount is compared with the same timeout option; once it has reached that value
        // (default 20) the call reports timeout instead of capturing.
        if (chartWebView.pendingCount >= timeout) {

            JSONObject ret = new JSONObject();
            try {
                ret.put("msg", "timeout");
                moduleContext.error(null, ret, true);
            } catch (Exception _e) {
            }
            return;
        }

        // With waitForReady the page decides: window.isReady is evaluated and WebResultCallback
        // either captures or keeps waiting; otherwise capture happens right away.
        if (waitUntilReady) {
            view.evaluateJavascript("window.isReady", new WebResultCallback(this,view,moduleContext,waitUntilReady));
        } else {
            webFinished(view,moduleContext);
        }
    }

    /**
     * Detaches the chart and resets it for the next open: models cleared, visibility restored in
     * case hide was called, and touch listening removed. The same KLineView object stays in
     * _klineView and is reused by the next open.
     */
    public void jsmethod_close(UZModuleContext moduleContext){
        if (_klineView != null) {
            removeViewFromCurWindow(_klineView);
            _klineView.kLineModels.clear();
            _klineView.invalidate();
            _klineView.setVisibility(View.VISIBLE);
            _klineView.removeTouchListener();
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("result", "ok");
        } catch (JSONException ignored) {

        }
        moduleContext.success(ret, true);
    }

    /**
     * GONE removes the view from layout as well as from sight, and jsmethod_show restores VISIBLE;
     * both reply ok even when no view exists.
     */
    public void jsmethod_hide(UZModuleContext moduleContext){
        if (_klineView != null) {
            _klineView.setVisibility(View.GONE);
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("result", "ok");
        } catch (JSONException ignored) {

        }
        moduleContext.success(ret, true);
    }

    public void jsmethod_show(UZModuleContext moduleContext){
        if (_klineView != null) {
            _klineView.setVisibility(View.VISIBLE);
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("result", "ok");
        } catch (JSONException ignored) {

        }
        moduleContext.success(ret, true);
    }

    /**
     * w and h are given in dp and converted with dipToPix; 0 or a negative value uses the view's
     * current size, which is 0 before the view has been laid out.
     */
    public void jsmethod_getImage(UZModuleContext moduleContext) {
        if (_klineView != null) {
            try {
                int w = moduleContext.optInt("w", 0);
                int h = moduleContext.optInt("h", 0);
                if (w > 0) {
                    w = UZModuleContext.dipToPix(w);
                } else {
                    w = _klineView.getWidth();
                }
                if (h > 0) {
                    h = UZModuleContext.dipToPix(h);
                } else {
                    h = _klineView.getHeight();
                }
                JSONObject ret = new JSONObject();
                try {
                    ret.put("result", _klineView.toBase64Image(w,h));
                } catch (JSONException ignored) {

                }
                moduleContext.success(ret, true);
            } catch (Exception e) {
                JSONObject __ret = new JSONObject();
                try {
                    __ret.put("error", e.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                moduleContext.error(null, __ret, true);
            }
        } else {
            // Without a view the call fails with "create view first"; _klineView is null only
            // until the constructor's posted Runnable has run.
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("error", "create view first");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, __ret, true);
        }
    }

    public  ModuleResult jsmethod_getVersion_sync(UZModuleContext moduleContext) {
        return new ModuleResult(7);
    }

    /**
     * Only stores this callback on NotificationActivity; nothing is replied here unless the
     * assignment throws.
     */
    public void jsmethod_setNotificationClick(UZModuleContext moduleContext) {
        try {
            NotificationActivity.moduleContext = moduleContext;
        } catch (Exception e) {
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, __ret, true);
        }
    }

    public void jsmethod_initNotification(UZModuleContext moduleContext) {
        try {
            NotificationActivity.moduleContext = moduleContext;
            // Reuse the stored token, or create and store a new one
            String tokenGuid;
            try {
                // Any failure to read, such as the file not existing on first run, falls through
                // to creating a new token.
                FileInputStream tokenIn = context().openFileInput("tokenGuid.txt");
                byte[] read = new byte[tokenIn.available()];
                tokenIn.read(read);
                tokenIn.close();
                tokenGuid = new String(read, "UTF-8");
            } catch (Exception e) {
                // A UUID without its four dashes leaves 32 hex characters; the file is private to
                // the app, so later calls return the same token until the app's data is cleared.
                tokenGuid = UUID.randomUUID().toString().replace("-", "");
                FileOutputStream tokenOut = context().openFileOutput("tokenGuid.txt", Context.MODE_PRIVATE);
                tokenOut.write(tokenGuid.getBytes());
                tokenOut.close();
            }
            JSONObject ret = new JSONObject();
            ret.put("token", tokenGuid);
            moduleContext.success(ret, true);
        } catch (Exception e) {
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, __ret, true);
        }
    }

    public void jsmethod_getDeviceInfo(UZModuleContext moduleContext) {
        try {
            JSONObject result = new JSONObject();
            result.put("manufacturer", Build.MANUFACTURER);
            result.put("brand", Build.BRAND);
            moduleContext.success(result,true);
        } catch (Exception e) {
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, __ret, true);
        }
    }

    /**
     * HttpFetchTask runs on its own thread and receives the callback, so it sends the reply, not
     * this method.
     */
    public void jsmethod_getConfig(UZModuleContext moduleContext) {
        String url = moduleContext.optString("url");
        new Thread(new HttpFetchTask(url, moduleContext)).start();
    }

    public void jsmethod_download(UZModuleContext moduleContext) {
        String strUrl = moduleContext.optString("url");
        String path = moduleContext.optString("savePath");
        // savePath is resolved through makeRealPath before DownloadTask gets it; the task runs on
        // its own thread and holds the callback for the reply.
        final String fullpath = makeRealPath(path);

        new Thread(new DownloadTask(strUrl, fullpath, moduleContext)).start();
    }

    /**
     * Static fields hand the list and the callback to RequestPermissionsActivity, since the Intent
     * started below carries neither, so they are set before startActivity. An empty list counts as
     * all granted and replies with an empty result array.
     */
    public void jsmethod_requestPermissions(UZModuleContext moduleContext) {
        try {
            // The array elements are cast to String one by one when copied into Permissions.
            List permissions = moduleContext.optArray("permissions");
            Activity activity = (Activity)context();
            RequestPermissionsActivity.Permissions = new String[permissions.size()];
            RequestPermissionsActivity.moduleContext = moduleContext;
            boolean allGranted = true;

            for (int i = 0; i < permissions.size(); i++) {
                RequestPermissionsActivity.Permissions[i] = (String) permissions.get(i);
            }

            for (int i = 0; i < permissions.size(); i++) {
                int permissionResult = ContextCompat.checkSelfPermission(activity, RequestPermissionsActivity.Permissions[i]);
                // One missing permission sends the whole list to the activity.
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            // Every permission is already granted, so the reply is built here as [{name, granted:
            // true}, ...] in request order, without showing any dialog.
            if (allGranted) {
                JSONObject ret = new JSONObject();

                try {
                    JSONArray result = new JSONArray();
                    for (int j = 0; j < RequestPermissionsActivity.Permissions.length; j++) {
                        JSONObject v = new JSONObject();
                        v.put("name", RequestPermissionsActivity.Permissions[j]);
                        v.put("granted", true);
                        result.put(j,v);
                    }
                    ret.put("result", result);
                } catch (JSONException e) {

                }
                moduleContext.success(ret,true);
            } else {
                // This branch sends no reply itself; RequestPermissionsActivity starts with the
                // static Permissions and moduleContext set above.
                Intent intent = new Intent(activity, RequestPermissionsActivity.class);
                startActivity(intent);
            }

        } catch (Exception e) {
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, __ret, true);
        }
    }

    public void jsmethod_checkNotification(UZModuleContext moduleContext) {
        try {
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context());
            boolean areNotificationsEnabled = managerCompat.areNotificationsEnabled();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", areNotificationsEnabled);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(jsonObject, true);
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, jsonObject, true);
        }
    }

    /**
     * Below Android 8.0 (API 26) the answer is always true; from 8.0 on it is the PackageManager's
     * canRequestPackageInstalls.
     */
    public void jsmethod_canRequestPackageInstalls(UZModuleContext moduleContext) {
        try {
            JSONObject result;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                result = new JSONObject();
                result.put("result", true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context().getPackageManager().canRequestPackageInstalls()) {
                    result = new JSONObject();
                    result.put("result", false);
                } else {
                    result = new JSONObject();
                    result.put("result", true);
                }
            }
            moduleContext.success(result,true);
        } catch (Exception e) {
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, __ret, true);
        }
    }

    public void jsmethod_requestPackageInstalls(UZModuleContext moduleContext) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                JSONObject result = new JSONObject();
                result.put("result", true);
                moduleContext.success(result,true);
            } else {
                // When the app may not yet install packages, the unknown-sources settings page
                // opens for this package, and the answer comes later from onActivityResult under
                // request code 88888.
                if (!context().getPackageManager().canRequestPackageInstalls()) {
                    // Answered in onActivityResult
                    _canRequestPackageInstalls_moduleContext = moduleContext;
                    // The package: URI limits the settings page to this app's own entry.
                    Uri packageURI = Uri.parse("package:" + context().getPackageName());
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 88888);
                } else {
                    JSONObject result = new JSONObject();
                    result.put("result", true);
                    moduleContext.success(result,true);
                }
            }
        } catch (Exception e) {
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, __ret, true);
        }
    }

    /**
     * Picks the settings screen by version: API 21 to 25 opens the app notification page with
     * package and uid extras; API 19 and every other version, including 26 and later, open the app
     * details page, and only that last branch adds FLAG_ACTIVITY_NEW_TASK.
     */
    public void jsmethod_openNotificationSetting(UZModuleContext moduleContext) {
        try {
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context().getPackageName());
                intent.putExtra("app_uid", context().getApplicationInfo().uid);
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse("package:" + context().getPackageName()));
                } else {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", context().getPackageName(), null);
                    intent.setData(uri);
                }
            }
            // Success is sent as soon as the activity starts, not when the user leaves the
            // settings.
            startActivity(intent);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(jsonObject, true);
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, jsonObject, true);
        }

    }

    public void jsmethod_showNotification(UZModuleContext moduleContext) {
        try {
            String title = moduleContext.optString("title");
            String content = moduleContext.optString("content");
            String custom = moduleContext.optString("custom");
            // NotificationActivity.showNotification receives the title, content and custom strings
            // exactly as given, empty when absent.
            NotificationActivity.showNotification(context(),title,content,custom);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result",true);
            moduleContext.success(jsonObject, true);
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, jsonObject, true);
        }
    }

    /**
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons on a light bar, so a set flag is reported
     * as "dark" and a clear one as "light".
     */
    public void jsmethod_getStatusBarStyle(UZModuleContext moduleContext) {
        Activity activity = activity();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int option = decorView.getSystemUiVisibility();
        JSONObject ret = new JSONObject();
        try {
            if ((option & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                ret.put("result", "dark");
            } else {
                ret.put("result", "light");
            }
        } catch (JSONException ignored) {

        }
        moduleContext.success(ret, true);
    }

    /**
     * Uses the same mapping: "dark", the default, sets the light-status-bar flag and any other
     * value clears it; other system UI flags are kept, and setSystemUiVisibility is called only
     * when the flag actually changes.
     */
    public void jsmethod_setStatusBarStyle(UZModuleContext moduleContext){
        String style = moduleContext.optString("style", "dark");
        Activity activity = activity();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int option = decorView.getSystemUiVisibility();
        if (style.equals("dark")) {
            if ((option & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
            }
        } else {
            if ((option & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
            }
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("result", "ok");
        } catch (JSONException ignored) {

        }
        moduleContext.success(ret, true);
    }

    /**
     * The image path is resolved with makeRealPath and shared as a FileProvider URI whose
     * authority is the package name plus ".fileprovider"; getUriForFile throws if no provider with
     * that authority covers the file, which ends in the error reply.
     */
    public void jsmethod_shareImage(UZModuleContext moduleContext) {
        try {
            String image = moduleContext.optString("image");
            String title = moduleContext.optString("title");
            String filepath = moduleContext.makeRealPath(image);

            File shareFile = new File(filepath);

            String authority = context().getApplicationInfo().packageName + ".fileprovider";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context(), authority, shareFile));
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Success is reported once the chooser is started, not when the share completes.
            startActivity(Intent.createChooser(intent, title));

            JSONObject __ret = new JSONObject();
            try {
                __ret.put("result", true);
            } catch (JSONException e1) {
            }
            moduleContext.success(__ret, true);
        } catch (Exception e) {
            JSONObject __ret = new JSONObject();
            try {
                __ret.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, __ret, true);
        }
    }

    /**
     * Answers the callback stored by jsmethod_requestPackageInstalls: RESULT_OK gives true and any
     * other result code false, both sent as success; every request code is then passed on to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 88888) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject result = new JSONObject();
                try {
                    result.put("result", true);
                } catch (JSONException e1) {
                }
                _canRequestPackageInstalls_moduleContext.success(result,true);
            } else {
                JSONObject result = new JSONObject();
                try {
                    result.put("result", false);
                } catch (JSONException e1) {
                }
                _canRequestPackageInstalls_moduleContext.success(result,true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
