package com.alibaba.mobileim.kit.common;

import android.content.Context;

/** Stand-in for the IM SDK's kit utilities (closed OpenIM SDK). */
public class IMUtility {

    /** Whether the host app is the travel app the SDK special-cases. */
    public static boolean isTrip(Context context) {
        return "com.taobao.trip".equals(context.getPackageName());
    }
}
