// Stand-in for the Pangle (bytedance openadsdk) ad SDK, because the real ad service can't be had
// on this machine. Holds the dislike callback type the app implements.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
