// Stand-in for Google Sign-In (Play services auth), because Play services can't be had on this
// machine. Every account is stub-user@example.com, "Google User", with its own id token.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return "stub-user@example.com";
    }

    public String getDisplayName() {
        return "Google User";
    }
}
