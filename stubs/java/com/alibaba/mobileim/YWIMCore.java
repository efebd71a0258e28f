package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's core of one account (closed OpenIM SDK): its login state and the
 * connection listeners (the in-memory service never drops a connection, so they stay quiet).
 */
public class YWIMCore {

    private final String userId;
    private YWLoginState loginState = YWLoginState.idle;
    private final List<IYWConnectionListener> connectionListeners = new ArrayList<IYWConnectionListener>();

    YWIMCore(String userId) {
        this.userId = userId;
    }

    public synchronized void addConnectionListener(IYWConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void removeConnectionListener(IYWConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public synchronized YWLoginState getLoginState() {
        return loginState;
    }

    synchronized void setLoginState(YWLoginState loginState) {
        this.loginState = loginState;
    }

    /** The account id while logging in or logged in, "" otherwise. */
    public synchronized String getLoginUserId() {
        return loginState == YWLoginState.logining || loginState == YWLoginState.success ? userId : "";
    }
}
