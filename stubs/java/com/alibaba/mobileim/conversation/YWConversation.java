package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's conversation (closed OpenIM SDK). A P2P conversation's body is the
 * peer (IYWContact) and it keeps its messages; a custom one's body is a YWCustomConversationBody.
 */
public class YWConversation {

    private final YWConversationType conversationType;
    private final Object conversationBody;
    private final List<YWMessage> messages = new ArrayList<YWMessage>();
    private String latestContent;
    private int unreadCount;
    private long latestTime;

    YWConversation(YWConversationType conversationType, Object conversationBody) {
        this.conversationType = conversationType;
        this.conversationBody = conversationBody;
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    public Object getConversationBody() {
        return conversationBody;
    }

    public String getLatestContent() {
        return latestContent;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public List<YWMessage> getMessages() {
        return messages;
    }

    void update(String content, int unreadCount, long time) {
        this.latestContent = content;
        this.unreadCount = unreadCount;
        this.latestTime = time;
    }
}
