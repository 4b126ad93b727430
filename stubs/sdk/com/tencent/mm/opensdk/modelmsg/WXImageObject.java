// Stand-in for the WeChat open SDK, because the real WeChat service can't be had on this machine.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public final class WXImageObject implements WXMediaMessage.IMediaObject {
    private final Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
