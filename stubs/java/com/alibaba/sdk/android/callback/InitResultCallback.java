package com.alibaba.sdk.android.callback;

/** Stand-in for the Alibaba OneSDK init callback (closed SDK; see README.md). */
public interface InitResultCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
