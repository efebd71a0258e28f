/*
 * Wraps android.util.Log with a level filter held in a lazily created instance. Each call logs
 * only when logLevel is at least that method's level constant, so with the VERBOSE default every
 * level passes. The two-argument forms also drop null or empty messages. The forms that take a
 * Throwable log even an empty message.
 */
package cn.branotia.community.log;

import android.text.TextUtils;
import android.util.Log;

public class AppLog {
    public static final int LEVEL_ERROR = 0;
    public static final int LEVEL_WARN = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_VERBOSE = 4;

    /**
     * No setter exists here, so the filter stays at VERBOSE (4). At LEVEL_INFO (2), error, warn
     * and info would pass, while debug (3) and verbose (4) would be dropped.
     */
    private int logLevel = LEVEL_VERBOSE;

    private static AppLog instance;

    private AppLog() {

    }

    public static AppLog getInstance() {
        if (instance == null) {
            instance = new AppLog();
        }

        return instance;
    }

    public void error(String tag, String msg) {
        // logLevel >= LEVEL_ERROR (0) holds for every level constant, so only the empty-message
        // check can suppress an error.
        if (!TextUtils.isEmpty(msg) && logLevel >= LEVEL_ERROR) {
            Log.e(tag, msg);
        }
    }

    public void error(String tag, String msg, Throwable t) {
        if (logLevel >= LEVEL_ERROR) {
            Log.e(tag, msg, t);
        }
    }

    public void verbose(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && logLevel >= LEVEL_VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public void verbose(String tag, String msg, Throwable t) {
        if (logLevel >= LEVEL_VERBOSE) {
            Log.v(tag, msg, t);
        }
    }

    public void warn(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && logLevel >= LEVEL_WARN) {
            Log.w(tag, msg);
        }
    }

    public void warn(String tag, String msg, Throwable t) {
        if (logLevel >= LEVEL_WARN) {
            Log.w(tag, msg, t);
        }
    }

    public void info(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && logLevel >= LEVEL_INFO) {
            Log.i(tag, msg);
        }
    }

    public void info(String tag, String msg, Throwable t) {
        if (logLevel >= LEVEL_INFO) {
            Log.i(tag, msg, t);
        }
    }

    public void debug(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && logLevel >= LEVEL_DEBUG) {
            Log.d(tag, msg);
        }
    }
    
    /**
     * The tag is the class's simple name; a null class or an empty message logs nothing.
     */
    public void debug(Class<?> clazz, String msg) {
        if (!TextUtils.isEmpty(msg) && clazz != null && logLevel >= LEVEL_DEBUG) {
            Log.d(clazz.getSimpleName(), msg);
        }
    }

    public void debug(String tag, String msg, Throwable t) {
        if (logLevel >= LEVEL_DEBUG) {
            Log.d(tag, msg, t);
        }
    }

}
