package com.briteno.liaolib.util;

import android.util.Log;

import com.briteno.liaolib.MConfig;

/**
 * Log wrapper of the library: quiet unless MConfig.isDebug is on.
 */
public class MLogUtil {

    public static void e(String tag, String msg) {
        if (MConfig.isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (MConfig.isDebug) {
            Log.w(tag, msg);
        }
    }
}
