package com.alibaba.mobileim.login;

/** Stand-in for the IM SDK's connection listener (closed OpenIM SDK). */
public interface IYWConnectionListener {

    void onDisconnect(int code, String info);

    void onReConnecting();

    void onReConnected();
}
