// Stand-in for the Pangle (bytedance openadsdk) ad SDK, because the real ad service can't be had
// on this machine. The splash is a grey TextView saying "Ad". Once a listener is set, a tap on it
// reports a skip, and SHOW_MILLIS after it is shown it reports time over; only the first counts.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private static final long SHOW_MILLIS = 1000;

    private final TextView view;
    private boolean ended;

    TTSplashAd(Context context) {
        view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        view.setOnClickListener(v -> {
            if (!ended) {
                ended = true;
                listener.onAdSkip();
            }
        });
        // View.postDelayed waits for the view to be attached; a view gone by then stays silent.
        view.postDelayed(() -> {
            if (!ended && view.isAttachedToWindow()) {
                ended = true;
                listener.onAdTimeOver();
            }
        }, SHOW_MILLIS);
    }
}
