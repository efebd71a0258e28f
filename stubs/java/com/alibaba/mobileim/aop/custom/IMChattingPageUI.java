package com.alibaba.mobileim.aop.custom;

import android.content.Context;

import com.alibaba.mobileim.aop.Pointcut;

/** Stand-in for the IM SDK's chat-screen look advice (closed OpenIM SDK): the title shown for a peer. */
public class IMChattingPageUI {

    protected final Pointcut pointcut;

    public IMChattingPageUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public String getTitle(Context context, String peerId) {
        return peerId;
    }
}
