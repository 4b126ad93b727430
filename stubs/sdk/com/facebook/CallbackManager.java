// Stand-in for the Facebook Android SDK, because the real Facebook service can't be had on this
// machine. The activity hands its results here; they go to the callback registered for the
// request code.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
