package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's core of one account (closed OpenIM SDK): its login state and the
 * connection listeners, told when the service drops the connection.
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

    /**
     * The service drops this account's connection; the listeners hear of it on the main thread.
     * Code -3: the account logged in elsewhere and is out. Any other code: the network was lost and
     * the SDK is reconnecting (onReConnecting), which takes a new login.
     */
    public void dropConnection(final int code, final String info) {
        final List<IYWConnectionListener> listeners;
        synchronized (this) {
            loginState = YWLoginState.disconnect;
            listeners = new ArrayList<IYWConnectionListener>(connectionListeners);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IYWConnectionListener listener : listeners) {
                    listener.onDisconnect(code, info);
                    if (code != -3) {
                        listener.onReConnecting();
                    }
                }
            }
        });
    }

    /** The account id while logging in or logged in, "" otherwise. */
    public synchronized String getLoginUserId() {
        return loginState == YWLoginState.logining || loginState == YWLoginState.success ? userId : "";
    }
}
