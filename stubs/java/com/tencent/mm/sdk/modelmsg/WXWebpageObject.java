// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a media object of a WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
