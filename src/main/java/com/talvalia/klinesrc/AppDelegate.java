/*
 * A single main-looper Handler, created when the class loads, that runs view work handed over from
 * worker threads.
 */
package com.talvalia.klinesrc;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the handler on the main looper that the modules post their view work to.
 */
public class AppDelegate {
    public static Handler handler = new Handler(Looper.getMainLooper());
}
