package com.alibaba.wxlib.track;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the IM SDK's page-session tracker (closed OpenIM SDK): logs how long each session lasted. */
public class Tracker {

    private static final Map<String, Long> SESSIONS = new HashMap<String, Long>();

    public static synchronized void startSession(String key) {
        SESSIONS.put(key, SystemClock.elapsedRealtime());
    }

    public static synchronized void endSession(String key, int result) {
        Long start = SESSIONS.remove(key);
        if (start != null) {
            Log.d("Tracker", key + " " + result + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
