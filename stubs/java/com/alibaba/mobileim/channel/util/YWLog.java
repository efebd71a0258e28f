package com.alibaba.mobileim.channel.util;

import android.util.Log;

/** Stand-in for the IM SDK's public logger (closed OpenIM SDK): writes to logcat. */
public class YWLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
