package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's message (closed OpenIM SDK): sub type (0 text, 66 custom), body, author and time. */
public class YWMessage {

    public static final int SUB_TYPE_TEXT = 0;
    public static final int SUB_TYPE_CUSTOM = 66;

    private final int subType;
    private final YWMessageBody messageBody;
    private String authorUserId;
    private long time;

    public YWMessage(int subType, YWMessageBody messageBody) {
        this.subType = subType;
        this.messageBody = messageBody;
    }

    public static YWMessage createTextMessage(String text) {
        return new YWMessage(SUB_TYPE_TEXT, new YWMessageBody(text));
    }

    public int getSubType() {
        return subType;
    }

    public YWMessageBody getMessageBody() {
        return messageBody;
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    void setAuthor(String authorUserId, long time) {
        this.authorUserId = authorUserId;
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
