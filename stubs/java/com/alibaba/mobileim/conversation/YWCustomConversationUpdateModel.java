package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's custom conversation update (closed OpenIM SDK). */
public class YWCustomConversationUpdateModel {

    private String identity;
    private String content;
    private int unreadCount;
    private long lastestTime;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLastestTime() {
        return lastestTime;
    }

    public void setLastestTime(long lastestTime) {
        this.lastestTime = lastestTime;
    }
}
