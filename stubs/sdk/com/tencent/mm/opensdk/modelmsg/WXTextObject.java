// Stand-in for the WeChat open SDK, because the real WeChat service can't be had on this machine.
package com.tencent.mm.opensdk.modelmsg;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
