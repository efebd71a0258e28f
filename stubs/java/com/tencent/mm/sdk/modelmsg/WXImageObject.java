// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a media object of a WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
