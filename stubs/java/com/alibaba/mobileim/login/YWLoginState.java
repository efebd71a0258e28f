package com.alibaba.mobileim.login;

/** Stand-in for the IM SDK's login state (closed OpenIM SDK). */
public enum YWLoginState {
    idle(0), logining(1), success(2), fail(3), disconnect(4);

    private final int value;

    YWLoginState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
