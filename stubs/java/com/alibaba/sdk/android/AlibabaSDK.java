package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alibaba OneSDK entry point (closed SDK; see README.md). asyncInit reports
 * success on the main thread; getService hands out one instance of each service it knows.
 */
public class AlibabaSDK {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

    public static void asyncInit(Context context, final InitResultCallback callback) {
        SERVICES.put(CloudPushService.class, new CloudPushService());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
