package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Stand-in for the IM SDK's channel settings (closed OpenIM SDK). The auto-login callback is told
 * of every login the in-memory service runs (progress, success, error).
 */
public class YWChannel {

    private static IWxCallback autoLoginCallBack;

    public static void setAutoLoginCallBack(IWxCallback callback) {
        autoLoginCallBack = callback;
    }

    static IWxCallback getAutoLoginCallBack() {
        return autoLoginCallBack;
    }
}
