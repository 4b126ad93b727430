// Stand-in for the OpenInstall wake-up SDK (kept under its published short names h.c.a), because
// the real attribution service can't be had on this machine. The wake-up data is the "data" query
// parameter of the Intent's data Uri, e.g. nsapp://wakeup?data=%7B%22type%22%3A%221%22%7D; an
// Intent without it gets no callback.
package h.c.a;

import android.content.Intent;
import android.net.Uri;

public final class a {
    private a() {
    }

    /** Reads the wake-up data from the intent and hands it to the adapter. */
    public static void a(Intent intent, h.c.a.l.a adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        String data = uri.getQueryParameter("data");
        if (data != null) {
            adapter.a(new h.c.a.m.a(data));
        }
    }
}
