package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the IM SDK's custom message body (closed OpenIM SDK). With transparent flag 1 the
 * message is only handed to push listeners and is not kept in the conversation.
 */
public class YWCustomMessageBody extends YWMessageBody {

    private final int transparentFlag;

    public YWCustomMessageBody(String content, int transparentFlag) {
        super(content);
        this.transparentFlag = transparentFlag;
    }

    public int getTransparentFlag() {
        return transparentFlag;
    }
}
