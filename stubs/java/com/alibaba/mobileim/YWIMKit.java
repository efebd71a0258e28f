package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.kit.chat.ChattingActivity;
import com.alibaba.mobileim.tribe.IYWTribeService;

/**
 * Stand-in for the IM SDK's per-account kit (closed OpenIM SDK): the account's services of the
 * in-memory chat service, and the intent of the chat screen with a peer.
 */
public class YWIMKit {

    private final String userId;
    private final String appKey;
    private final YWIMCore imCore;
    private final IYWLoginService loginService;
    private final IYWConversationService conversationService;
    private final IYWContactService contactService = new IYWContactService();
    private final IYWTribeService tribeService;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        this.imCore = new YWIMCore(userId);
        this.loginService = new IYWLoginService(this);
        this.conversationService = new IYWConversationService(userId, appKey, imCore);
        this.tribeService = new IYWTribeService(imCore);
    }

    public String getUserId() {
        return userId;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    public IYWTribeService getTribeService() {
        return tribeService;
    }

    public Intent getChattingActivityIntent(String peerId, String appKey) {
        Intent intent = new Intent(YWAPI.getApplication(), ChattingActivity.class);
        intent.putExtra(ChattingActivity.EXTRA_USER_ID, userId);
        intent.putExtra(ChattingActivity.EXTRA_APP_KEY, appKey);
        intent.putExtra(ChattingActivity.EXTRA_PEER_ID, peerId);
        return intent;
    }
}
