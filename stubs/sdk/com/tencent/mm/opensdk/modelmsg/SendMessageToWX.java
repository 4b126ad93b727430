// Stand-in for the WeChat open SDK, because the real WeChat service can't be had on this machine.
// A share request: the message and the scene (chat or timeline) it goes to.
package com.tencent.mm.opensdk.modelmsg;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static final class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public int scene;
        public WXMediaMessage message;
    }
}
