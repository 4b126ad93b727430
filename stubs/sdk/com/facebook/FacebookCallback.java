// Stand-in for the Facebook Android SDK, because the real Facebook service can't be had on this
// machine.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
