package com.alibaba.mobileim.aop;

/** Stand-in for the IM SDK's pointcut (closed OpenIM SDK): the SDK screen an advice object is made for. */
public interface Pointcut {
}
