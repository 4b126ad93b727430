// Stand-in for the WeChat open SDK, because the real WeChat service can't be had on this machine.
// The shared message: texts, thumbnail bytes and one media object.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    /** What a message carries: text, image or web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
