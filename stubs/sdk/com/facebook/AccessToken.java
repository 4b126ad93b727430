// Stand-in for the Facebook Android SDK, because the real Facebook service can't be had on this
// machine. A login's token and the user it belongs to.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
