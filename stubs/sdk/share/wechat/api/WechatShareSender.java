// Stand-in for the WeChat share sender, because the real WeChat service can't be had on this
// machine. Every share request is accepted; the app passes no listener to report to.
package share.wechat.api;

import android.app.Activity;
import android.util.Log;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WechatShareSender {
    private WechatShareSender() {
    }

    public static void send(SendMessageToWX.Req req, Activity activity) {
        Log.i("WechatShareSender", "share accepted: " + req.transaction + ", scene " + req.scene);
    }
}
