package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;

/**
 * Stand-in for the IM SDK's login service of one account (closed OpenIM SDK). A login needs the
 * kit's own account id and a non-blank password (error 1 for another id, 2 for a blank password);
 * the state moves logining, then success or fail, and the callback and the channel's auto-login
 * callback are told on the main thread.
 */
public class IYWLoginService {

    private final YWIMKit kit;
    private final Handler handler = new Handler(Looper.getMainLooper());

    IYWLoginService(YWIMKit kit) {
        this.kit = kit;
    }

    public void login(YWLoginParam param, final IWxCallback callback) {
        final YWIMCore core = kit.getIMCore();
        core.setLoginState(YWLoginState.logining);
        final int code;
        if (param == null || TextUtils.isEmpty(param.getUserId()) || !param.getUserId().equals(kit.getUserId())) {
            code = 1;
        } else if (TextUtils.isEmpty(param.getPassword())) {
            code = 2;
        } else {
            code = 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                IWxCallback auto = YWChannel.getAutoLoginCallBack();
                if (auto != null) {
                    auto.onProgress(0);
                }
                if (code == 0) {
                    core.setLoginState(YWLoginState.success);
                    YWAPI.setCurrentKit(kit);
                    callback.onSuccess();
                    if (auto != null) {
                        auto.onSuccess();
                    }
                } else {
                    core.setLoginState(YWLoginState.fail);
                    String info = code == 1 ? "wrong account" : "wrong password";
                    callback.onError(code, info);
                    if (auto != null) {
                        auto.onError(code, info);
                    }
                }
            }
        });
    }

    public void logout(final IWxCallback callback) {
        kit.getIMCore().setLoginState(YWLoginState.idle);
        YWAPI.clearCurrentKit(kit);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
