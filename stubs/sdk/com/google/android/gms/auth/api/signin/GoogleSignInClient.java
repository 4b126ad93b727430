// Stand-in for Google Sign-In (Play services auth), because Play services can't be had on this
// machine. silentSignIn always succeeds: the first call after creation or signOut signs in a new
// account with id token "google-token-<n>" (n counting up from 1), later calls return that
// account. The sign-in Intent opens no screen; whoever runs the activity answers it with
// RESULT_OK, and the app then reads the token through silentSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    private static int count;
    private GoogleSignInAccount account;

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (account == null) {
            account = new GoogleSignInAccount("google-token-" + (++count));
        }
        return new Task<>(account);
    }

    public Task<Void> signOut() {
        account = null;
        return new Task<>(null);
    }
}
