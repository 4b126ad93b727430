/*
 * Presents a dialog of share targets and turns a ShareMessage into a WeChat request or a QQ or
 * Qzone parameter bundle. The dialog is built with a message and an activity. onCreateView shows
 * only the targets whose checks pass and wires each click to a sender. Text messages are handled
 * at once, while image and webpage messages first load their bitmap through the message's Glide
 * request, so the send happens later in a callback. loadBitmap, compressBitmap and the
 * ShareMessage types serve both the WeChat and QQ paths, and the companion's WeChat API handle is
 * shared by all instances.
 */
package net.telnorel.ns.view

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import net.telnorel.extension.wxapi.WechatShareApi
import net.telnorel.api.R
import net.telnorel.api.DebugLogger
import net.telnorel.ns.view.registration.QqLoginManager
import share.wechat.api.WechatShareSender

/**
 * Create it through the two-argument constructor; the no-argument one exists for the fragment
 * manager and leaves both fields unset.
 */
class ShareOptionDialog() : DialogFragment() {
    /**
     * Message to share; it is lateinit, so reading it before the secondary constructor has set it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var data: ShareMessage
    /**
     * Host used for permission checks, resources and the SDK calls; it is set only by the
     * secondary constructor.
     */
    lateinit var activity: Activity

    constructor(data: ShareMessage, activity: Activity) : this() {
        this.data = data
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the fragment manager (a rotation), it has no message: it closes, and the
        // page's share button opens it again.
        if (!this::data.isInitialized) dismiss()
    }

    /**
     * Each target row becomes visible and clickable only when its check passes, so a device with
     * neither WeChat nor registration gets no enabled rows.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(net.telnorel.def.ns.R.layout.dialog_share, container)

        // Both WeChat rows need the app to be installed; the timeline row also needs the installed
        // app's reported API level to be above the constant.
        if (wxApi.isWXAppInstalled) {
            val vgWechat = view.findViewById<LinearLayout>(R.id.vgWechat)
            vgWechat.visibility = View.VISIBLE
            // For image and webpage messages the request is sent from a load callback, so it can
            // arrive after this dismiss; the callback uses the stored activity rather than the
            // dialog.
            vgWechat.setOnClickListener {
                sendToWechat(SendMessageToWX.Req.WXSceneSession, data) {
                    WechatShareSender.send(it, activity)
                }
                dismiss()
            }
            if (wxApi.wxAppSupportAPI > 0x21020001) {
                val vgWechatTimeline = view.findViewById<LinearLayout>(R.id.vgWechatTimeline)
                vgWechatTimeline.visibility = View.VISIBLE
                vgWechatTimeline.setOnClickListener {
                    sendToWechat(SendMessageToWX.Req.WXSceneTimeline, data) {
                        WechatShareSender.send(it, activity)
                    }
                    dismiss()
                }
            }
        }

        // The QQ and Qzone rows are gated on NsUtils.isRegistered rather than on an app install
        // check.
        if (NsUtils.isRegistered()) {
            val vgQq = view.findViewById<LinearLayout>(R.id.vgQq)
            vgQq.visibility = View.VISIBLE
            vgQq.setOnClickListener {
                // Without storage permission the click only requests it and returns, so the user
                // must tap again once it is granted. The image branches write a file to public
                // storage, which is why the permission is needed. These clicks leave the dialog
                // open.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 175)
                } else {
                    DebugLogger.log("QqShare", "ready to share")
                    shareToQq(data, activity)
                }
            }
            val vgQqzone = view.findViewById<LinearLayout>(R.id.vgQqzone)
            vgQqzone.visibility = View.VISIBLE
            vgQqzone.setOnClickListener {
                // Same permission gate as the QQ row, under the same request code.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 175)
                } else {
                    DebugLogger.log("QqZoneShare", "ready to share")
                    shareToQzone(data, activity)
                }
            }
        }
        return view
    }

    /**
     * requestWindowFeature has to run before the dialog gets its content, so it is applied to the
     * freshly created dialog here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        dialog?.run {
            window?.setBackgroundDrawable(ColorDrawable(0))
        }
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
    }

    /**
     * Builds the Qzone bundle from the message's link, title and summary. For image and webpage
     * messages it first loads the bitmap, writes it as a PNG file and passes that file's path
     * under imageUrl as a one-element list. If the load fails, the same bundle is sent without an
     * image.
     */
    fun shareToQzone(message: ShareMessage, activity: Activity) {
        val params = Bundle()
        when (message) {
            is ShareMessage.TextMessage -> {
                params.putInt("req_type", 1)
                params.putString("targetUrl", message.link)
                params.putString("title", message.title)
                params.putString("summary", message.desc)
                shareParamsToQzone(activity, params)
            }
            is ShareMessage.ImgMessage -> {
                loadBitmap(message.imgRequestBuilder, {
                    // The fixed name means every share writes the same file in Downloads;
                    // createNewFile returns false when the file exists, and FileOutputStream then
                    // truncates it.
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val file = File(dir, "ic_launcher")
                    file.createNewFile()
                    val fileOutputStream = FileOutputStream(file)
                    // The path goes into the bundle only after the stream is flushed and closed,
                    // so the SDK is given a complete PNG.
                    it.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    params.putInt("req_type", 1)
                    params.putString("targetUrl", message.link)
                    params.putString("title", message.title)
                    params.putString("summary", message.desc)
                    params.putStringArrayList("imageUrl", arrayListOf(file.absolutePath))
                    shareParamsToQzone(activity, params)
                }, {
                    // The fallback bitmap passed to this callback is not read here; the share goes
                    // out with the link, title and summary only.
                    params.putInt("req_type", 1)
                    params.putString("targetUrl", message.link)
                    params.putString("title", message.title)
                    params.putString("summary", message.desc)
                    shareParamsToQzone(activity, params)
                })
            }
            is ShareMessage.WebpageMessage -> {
                loadBitmap(message.imgRequestBuilder, {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val file = File(dir, "ic_launcher")
                    file.createNewFile()
                    val fileOutputStream = FileOutputStream(file)
                    it.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    params.putInt("req_type", 1)
                    params.putString("targetUrl", message.link)
                    params.putString("title", message.title)
                    params.putString("summary", message.desc)
                    params.putStringArrayList("imageUrl", arrayListOf(file.absolutePath))
                    shareParamsToQzone(activity, params)
                }, {
                    params.putInt("req_type", 1)
                    params.putString("targetUrl", message.link)
                    params.putString("title", message.title)
                    params.putString("summary", message.desc)
                    shareParamsToQzone(activity, params)
                })
            }
        }
    }

    /**
     * Hands the bundle to the shared Tencent instance from QqLoginManager; the listener callbacks
     * are empty, so completion, cancel and errors have no effect in this class.
     */
    private fun shareParamsToQzone(activity: Activity, params: Bundle) {
        QqLoginManager.tencent.shareToQzone(activity, params, object : IUiListener {
            override fun onComplete(p0: Any?) {
            }

            override fun onCancel() {
            }

            override fun onError(p0: UiError?) {
            }
        })
    }

    companion object {
        /**
         * Read once when the companion is initialised and shared by every dialog; it backs the
         * install and API-level checks.
         */
        private val wxApi: IWXAPI = WechatShareApi.api

        /**
         * True when WeChat is installed or the registration check passes, which are the two gates
         * for showing rows. Because this is Boolean.or and not ||, both sides are evaluated.
         */
        fun isSupported(message: ShareMessage): Boolean = with(wxApi) { isWXAppInstalled or NsUtils.isRegistered() }
    }

    /**
     * Mirrors shareToQzone, including the permission-guarded file write, but sends through
     * shareParamsToQq.
     */
    private fun shareToQq(message: ShareMessage, activity: Activity) {
        val params = Bundle()
        when (message) {
            is ShareMessage.TextMessage -> {
                params.putInt("req_type", 1)
                params.putString("targetUrl", message.link)
                params.putString("title", message.title)
                params.putString("summary", message.desc)
                shareParamsToQq(activity, params)
            }
            is ShareMessage.ImgMessage -> {
                loadBitmap(message.imgRequestBuilder, {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val file = File(dir, "ic_launcher")
                    file.createNewFile()
                    val fileOutputStream = FileOutputStream(file)
                    it.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    params.putInt("req_type", 1)
                    params.putString("targetUrl", message.link)
                    params.putString("title", message.title)
                    params.putString("summary", message.desc)
                    // QQ takes a single path string here, where the Qzone bundle uses a string
                    // list.
                    params.putString("imageUrl", file.absolutePath)
                    shareParamsToQq(activity, params)
                }, {
                    params.putInt("req_type", 1)
                    params.putString("targetUrl", message.link)
                    params.putString("title", message.title)
                    params.putString("summary", message.desc)
                    shareParamsToQq(activity, params)
                })
            }
            is ShareMessage.WebpageMessage -> {
                loadBitmap(message.imgRequestBuilder, {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val file = File(dir, "ic_launcher")
                    file.createNewFile()
                    val fileOutputStream = FileOutputStream(file)
                    it.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                    params.putInt("req_type", 1)
                    params.putString("targetUrl", message.link)
                    params.putString("title", message.title)
                    params.putString("summary", message.desc)
                    params.putString("imageUrl", file.absolutePath)
                    shareParamsToQq(activity, params)
                }, {
                    params.putInt("req_type", 1)
                    params.putString("targetUrl", message.link)
                    params.putString("title", message.title)
                    params.putString("summary", message.desc)
                    shareParamsToQq(activity, params)
                })
            }
        }
    }

    /**
     * Same as shareParamsToQzone, with shareToQQ and an equally empty listener.
     */
    private fun shareParamsToQq(activity: Activity, params: Bundle) {
        QqLoginManager.tencent.shareToQQ(activity, params, object : IUiListener {
            override fun onComplete(p0: Any?) {
            }

            override fun onCancel() {
            }

            override fun onError(p0: UiError?) {
            }
        })
    }

    /**
     * Builds a SendMessageToWX.Req for the given scene and hands it to onRequestReady instead of
     * sending it itself. For text this happens before the method returns; for image and webpage
     * messages it happens from a Glide callback.
     */
    fun sendToWechat(scene: Int, data: ShareMessage, onRequestReady: (SendMessageToWX.Req) -> Unit) {
        when (data) {
            is ShareMessage.TextMessage -> {
                // Text requests carry only desc, as both the text object and the description;
                // title and link are not used.
                val req = SendMessageToWX.Req()
                req.transaction = "SendArticleLinkMessage"
                req.scene = scene

                val msg = WXMediaMessage()
                val textObj = WXTextObject()
                textObj.text = data.desc
                msg.mediaObject = textObj
                msg.description = data.desc

                req.message = msg
                onRequestReady(req)
            }
            is ShareMessage.ImgMessage -> {
                val msg = WXMediaMessage()
                msg.title = data.title
                msg.description = data.desc
                // On success the full bitmap becomes the image object, and compressBitmap, with
                // its 32 KB default, produces the thumbnail bytes.
                loadBitmap(data.imgRequestBuilder, {
                    msg.mediaObject = WXImageObject(it)
                    msg.thumbData = compressBitmap(it)

                    val req = SendMessageToWX.Req()
                    req.transaction = "SendArticleLinkMessage"
                    req.scene = scene

                    req.message = msg
                    onRequestReady(req)
                }, {
                    // On failure, Glide's error drawable converted by toBitmap is used; when there
                    // is none, the launcher icon is decoded instead, so a request is still
                    // produced.
                    if (it == null) {
                        val bitmap = BitmapFactory.decodeResource(activity.resources, net.telnorel.def.ns.R.mipmap.ic_launcher)
                        msg.mediaObject = WXImageObject(bitmap)
                        msg.thumbData = compressBitmap(bitmap)
                    } else {
                        msg.mediaObject = WXImageObject(it)
                        msg.thumbData = compressBitmap(it)
                    }

                    val req = SendMessageToWX.Req()
                    req.transaction = "SendArticleLinkMessage"
                    req.scene = scene

                    req.message = msg
                    onRequestReady(req)
                })
            }
            is ShareMessage.WebpageMessage -> {
                // The page URL is fixed in the media object before loading, so only the thumbnail
                // depends on the bitmap result.
                val webPage = WXWebpageObject()
                webPage.webpageUrl = data.link
                val msg = WXMediaMessage(webPage)
                msg.title = data.title
                msg.description = data.desc
                loadBitmap(data.imgRequestBuilder, {
                    msg.thumbData = compressBitmap(it)

                    val req = SendMessageToWX.Req()
                    req.transaction = "SendArticleLinkMessage"
                    req.scene = scene

                    req.message = msg
                    onRequestReady(req)
                }, {
                    // Same fallback as in the image case, but only the thumbnail is set.
                    if (it == null) {
                        val bitmap = BitmapFactory.decodeResource(activity.resources, net.telnorel.def.ns.R.mipmap.ic_launcher)
                        msg.thumbData = compressBitmap(bitmap)
                    } else {
                        msg.thumbData = compressBitmap(it)
                    }

                    val req = SendMessageToWX.Req()
                    req.transaction = "SendArticleLinkMessage"
                    req.scene = scene

                    req.message = msg
                    onRequestReady(req)
                })
            }
        }
    }

    /**
     * Starts the given Glide request into an anonymous target and forwards the outcome. A loaded
     * Bitmap goes to onResourceReady; on failure, the error drawable turned into a bitmap goes to
     * onFailed, or null when no error drawable is set.
     */
    fun loadBitmap(requestBuilder: RequestBuilder<Bitmap>, onResourceReady: (Bitmap) -> Unit, onFailed: (Bitmap?) -> Unit) {
        requestBuilder.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                onResourceReady(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // let returns Unit, which is non-null, so the elvis branch runs only when
                // errorDrawable itself is null.
                errorDrawable?.let {
                    onFailed(toBitmap(it))
                } ?: onFailed(null)
            }

            // A BitmapDrawable that already holds a bitmap is returned as is; other drawables are
            // drawn onto a new ARGB_8888 bitmap.
            fun toBitmap(drawable: Drawable): Bitmap {
                if (drawable is BitmapDrawable) {
                    if (drawable.bitmap != null) {
                        return drawable.bitmap
                    }
                }
                val bitmap: Bitmap
                // Drawables without an intrinsic size, such as a ColorDrawable, which reports -1,
                // get a 1x1 bitmap, so createBitmap never receives a non-positive size.
                if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // Single color bitmap will be created of 1x1 pixel
                } else {
                    bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
                            Bitmap.Config.ARGB_8888)
                }
                val canvas = Canvas(bitmap)
                // The bounds must cover the canvas, or the drawable paints only within whatever
                // bounds it had before.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                return bitmap
            }
        })
    }

    /**
     * Encodes the bitmap at quality 100, 90 and so on until the output is at most maxKb whole
     * kilobytes or the quality reaches 0. The size test uses integer division: 33,500 bytes gives
     * 32 and stops with maxKb 32, while 33,792 bytes gives 33 and continues. If no pass is small
     * enough, ten passes run, from 100 down to 10, and the bytes from quality 10 are returned.
     */
    fun compressBitmap(bitmap: Bitmap, maxKb: Int = 32): ByteArray {
        val baos = ByteArrayOutputStream()
        var options = 100
        do {
            // reset discards the previous attempt, so each pass measures only its own output.
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.PNG, options, baos)/*这里压缩options%，把压缩后的数据存放到baos中*/
            options -= 10/*每次都减少10*/
        } while (options > 0 && baos.toByteArray().size / 1024 > maxKb)
        return baos.toByteArray()
    }

    /**
     * Sealed, so the when blocks above cover every kind without an else. TextMessage and
     * ImgMessage allow null, mutable text fields, while WebpageMessage requires all three.
     */
    sealed class ShareMessage {
        data class TextMessage(var title: String? = null, var desc: String? = null, var link: String? = null) : ShareMessage()
        /**
         * The RequestBuilder is only started by loadBitmap's into call when a share is triggered,
         * not when the message is built.
         */
        data class ImgMessage(var title: String? = null, var desc: String? = null, var link: String? = null, var imgRequestBuilder: RequestBuilder<Bitmap>) : ShareMessage()
        data class WebpageMessage(val title: String, val desc: String, val link: String, val imgRequestBuilder: RequestBuilder<Bitmap>) : ShareMessage()
    }
}
