package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's custom (app-defined) conversation body (closed OpenIM SDK): its identity key. */
public class YWCustomConversationBody {

    private final String identity;

    public YWCustomConversationBody(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }
}
