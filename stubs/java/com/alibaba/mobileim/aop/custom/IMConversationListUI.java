package com.alibaba.mobileim.aop.custom;

import android.content.Context;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * Stand-in for the IM SDK's conversation-list look advice (closed OpenIM SDK): the list's title,
 * and the name shown for a custom conversation (null = its identity).
 */
public class IMConversationListUI {

    protected final Pointcut pointcut;

    public IMConversationListUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public String getTitle(Context context) {
        return "消息";
    }

    public String getCustomConversationTitle(Context context, YWConversation conversation) {
        return null;
    }
}
