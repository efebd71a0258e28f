package com.alibaba.mobileim.gingko.model.tribe;

/** Stand-in for the IM SDK's group kinds (closed OpenIM SDK). */
public enum YWTribeType {
    CHATTING_TRIBE(0), CHATTING_GROUP(1);

    public final int type;

    YWTribeType(int type) {
        this.type = type;
    }
}
