package com.alibaba.mobileim;

/** Stand-in for the IM SDK's account type (closed OpenIM SDK). */
public enum YWAccountType {
    open(1), taobao(2);

    private final int value;

    YWAccountType(int value) {
        this.value = value;
    }

    public static YWAccountType valueOf(int value) {
        for (YWAccountType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
