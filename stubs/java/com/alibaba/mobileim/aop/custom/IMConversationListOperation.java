package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * Stand-in for the IM SDK's conversation-list behaviour advice (closed OpenIM SDK). onItemClick
 * returns true when it handled the tap; otherwise the list opens the chat itself.
 */
public class IMConversationListOperation {

    protected final Pointcut pointcut;

    public IMConversationListOperation(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }
}
