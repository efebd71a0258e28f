package com.alibaba.mobileim.channel.util;

import android.util.Log;

/** Stand-in for the IM SDK's kit logger (closed OpenIM SDK): writes to logcat. */
public class WxLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
