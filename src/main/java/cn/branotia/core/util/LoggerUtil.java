/*
 * Sends info, debug and error messages to the Android log, all under the single tag "branotia" so
 * they can be filtered together.
 */
package cn.branotia.core.util;

import android.util.Log;

public class LoggerUtil {

    private static final String TAG = "branotia";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
