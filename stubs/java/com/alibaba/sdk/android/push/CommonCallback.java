package com.alibaba.sdk.android.push;

/** Stand-in for the Alibaba cloud-push callback (closed SDK; see README.md). */
public interface CommonCallback {

    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
