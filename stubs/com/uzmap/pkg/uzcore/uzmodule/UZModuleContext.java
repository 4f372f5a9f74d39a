/*
 * Stand-in for the hybrid-app engine's call context: the script's JSON arguments of one call and
 * its reply channel. Every reply is kept, in order, for the caller to read.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.res.Resources;

import com.uzmap.pkg.uzcore.UZWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Argument reads go straight to the JSONObject opt methods, so a missing key gives their defaults.
 */
public class UZModuleContext {
    /** One reply to the script: success or error, its JSON, and whether it ends the callback. */
    public static class Reply {
        public final boolean success;
        public final JSONObject data;
        public final boolean del;

        Reply(boolean success, JSONObject data, boolean del) {
            this.success = success;
            this.data = data;
            this.del = del;
        }

        @Override
        public String toString() {
            return (success ? "success " : "error ") + data + (del ? "" : " (callback kept)");
        }
    }

    public final List<Reply> replies = new CopyOnWriteArrayList<Reply>();
    private final UZWebView webView;
    private final JSONObject args;

    public UZModuleContext(UZWebView webView, JSONObject args) {
        this.webView = webView;
        this.args = args;
    }

    public int optInt(String key) {
        return args.optInt(key);
    }

    public int optInt(String key, int def) {
        return args.optInt(key, def);
    }

    public String optString(String key) {
        return args.optString(key);
    }

    public String optString(String key, String def) {
        return args.optString(key, def);
    }

    public boolean optBoolean(String key, boolean def) {
        return args.optBoolean(key, def);
    }

    public List<Object> optArray(String key) {
        JSONArray array = args.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }

    public boolean isNull(String key) {
        return args.isNull(key);
    }

    public String makeRealPath(String path) {
        return UZModule.realPath(webView.activity, path);
    }

    public static int dipToPix(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public void success(JSONObject ret, boolean del) {
        replies.add(new Reply(true, ret, del));
    }

    public void error(JSONObject ret, JSONObject err, boolean del) {
        // This stub drops ret and records only err, unlike the engine, which hands both ret and
        // err to the script's callback.
        replies.add(new Reply(false, err, del));
    }
}
