// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): makes the IWXAPI handle. WeChat is not
// on this machine, so the handle passes the request on to nothing: it reports WeChat as present,
// accepts each request and keeps the last one, readable through getLastReq().
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }
        };
    }

    public static BaseReq getLastReq() {
        return lastReq;
    }
}
