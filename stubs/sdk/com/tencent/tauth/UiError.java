// Stand-in for the QQ (Tencent) open SDK, because the real QQ service can't be had on this
// machine. The stand-in never fails, so no error is ever made.
package com.tencent.tauth;

public final class UiError {
    private UiError() {
    }
}
