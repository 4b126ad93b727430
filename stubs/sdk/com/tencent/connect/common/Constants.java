// Stand-in for the QQ (Tencent) open SDK, because the real QQ service can't be had on this
// machine. The request code of a QQ login.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;

    private Constants() {
    }
}
