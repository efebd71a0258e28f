package com.alibaba.mobileim.contact;

/** Stand-in for the IM SDK's contact (closed OpenIM SDK): an account id within an app key. */
public interface IYWContact {

    String getUserId();

    String getAppKey();
}
