// Stand-in for the QQ (Tencent) open SDK, because the real QQ service can't be had on this
// machine. The callback of a login or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
