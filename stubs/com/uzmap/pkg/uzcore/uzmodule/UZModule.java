/*
 * Stand-in for the hybrid-app engine's module base class: the members the modules call, each
 * doing its work on the page view's Activity and window.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.activity;
    }

    public Activity activity() {
        return webView.activity;
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        webView.window.addView(view, params);
    }

    /** The stand-in has one window, so fixedOn and fixed place the view in it all the same. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        insertViewToCurWindow(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public String makeRealPath(String path) {
        return realPath(context(), path);
    }

    /** An engine path "fs://a/b" is the file a/b under the app's files folder; others stay. */
    static String realPath(Context context, String path) {
        if (path != null && path.startsWith("fs://")) {
            return new File(context.getFilesDir(), path.substring("fs://".length())).getAbsolutePath();
        }
        return path;
    }

    public void startActivity(Intent intent) {
        webView.activity.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        webView.activity.startActivityForResult(intent, requestCode);
    }

    /** The engine routes an activity's result here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
