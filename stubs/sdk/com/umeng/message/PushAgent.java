// Stand-in for the Umeng push SDK, because the real push service can't be had on this machine.
// There is no push channel to start, so onAppStart does nothing.
package com.umeng.message;

import android.content.Context;

public final class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    private PushAgent() {
    }

    /** The context may be null: the stand-in keeps none. */
    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
