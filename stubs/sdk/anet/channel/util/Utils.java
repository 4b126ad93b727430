// Stand-in for the network-channel utilities that come with the Umeng push SDK, because the real
// push service can't be had on this machine. context is whatever the app stores there; it stays
// null until then, which the stand-in PushAgent accepts.
package anet.channel.util;

import android.content.Context;

public final class Utils {
    public static Context context;

    private Utils() {
    }
}
