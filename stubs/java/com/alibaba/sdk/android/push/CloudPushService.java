package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Stand-in for the Alibaba cloud-push service (closed SDK, a push server this machine can't have;
 * see README.md). Registration succeeds at once on this device; no push ever arrives.
 */
public class CloudPushService {

    public void register(Context context, CommonCallback callback) {
        callback.onSuccess();
    }
}
