package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's message body (closed OpenIM SDK): the text of a message. */
public class YWMessageBody {

    private final String content;

    public YWMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
