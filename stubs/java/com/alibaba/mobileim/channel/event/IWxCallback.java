package com.alibaba.mobileim.channel.event;

/** Stand-in for the IM SDK's result callback (closed OpenIM SDK). */
public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
