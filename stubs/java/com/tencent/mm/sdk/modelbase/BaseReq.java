// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served by any registry:
// the base of the requests an app hands to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
