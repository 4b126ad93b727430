package net.telnorel.ns

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.telnorel.def.ns.R
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.media.MediaService
import androidx.media.MediaBrowserServiceCompat
import net.telnorel.ns.view.launch.LauncherActivity
import net.telnorel.stub.StubServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/** Not a test of the app: starts it as Android would (the launcher), follows it to MainActivity, dumps the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLaunch {
    @Test
    fun run() {
        // a device has an ANDROID_ID; Robolectric's starts empty
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        // the back stack: each started activity with the intent that started it
        // Android binds the app's media browser service for MediaClient; here the host does it
        val app = RuntimeEnvironment.getApplication()
        val media = Robolectric.setupService(MediaService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java),
            media.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val stack = ArrayList<Pair<ActivityController<out Activity>, Intent?>>()
        stack.add(Robolectric.buildActivity(LauncherActivity::class.java).setup() to null)
        val end = System.nanoTime() + System.getProperty("app.seconds", "8").toLong() * 1_000_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val top = stack.last().first.get()
            // the user accepts the privacy instruction shown on the first run
            top.findViewById<View>(R.id.btnAccept)?.takeIf { it.isShown }?.performClick()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                println("APP started ${cls.simpleName}")
                stack.add(Robolectric.buildActivity(cls, next).setup() to next)
            } else if (top.isFinishing && stack.size > 1) {
                val (finished, intent) = stack.removeAt(stack.size - 1)
                println("APP finished ${top.javaClass.simpleName}")
                shadowOf(stack.last().first.get()).receiveResult(intent, shadowOf(finished.get()).resultCode, shadowOf(finished.get()).resultIntent)
            }
        }
        val controller = stack.last().first
        val root = controller.get().window.decorView.rootView
        dump(root, 0)
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target/app-screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("APP on screen: ${controller.get().javaClass.simpleName} ${root.width}x${root.height} -> target/app-screen.png")
        check(controller.get() is MainActivity) { "the app did not reach MainActivity" }
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("?") else ""
        val txt = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("APP " + "  ".repeat(depth) + v.javaClass.simpleName + (if (id.isNotEmpty()) " #$id" else "") + txt + (if (v.alpha < 1f) " alpha=${v.alpha}" else "") + " ${v.width}x${v.height}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}

object AppMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = StubServer.start()
        val r = JUnitCore.runClasses(AppLaunch::class.java)
        r.failures.forEach { System.err.println(it.trace) }
        println(if (r.wasSuccessful()) "APP finished OK" else "APP failed")
        server.stop()
        exitProcess(if (r.wasSuccessful()) 0 else 1) // Robolectric leaves non-daemon threads behind
    }
}
