package com.alibaba.mobileim.aop;

/** Stand-in for the IM SDK's customisation points (closed OpenIM SDK). */
public enum PointCutEnum {
    CONVERSATION_FRAGMENT_UI_POINTCUT,
    CONVERSATION_FRAGMENT_OPERATION_POINTCUT,
    CHATTING_FRAGMENT_UI_POINTCUT
}
