/*
 * Starts the app without waiting, then waits up to app.seconds for MainActivity and pumps one more
 * second. It then prints the visible view tree and writes a PNG of the screen. AppMain runs this
 * class through JUnitCore so it can be launched as a plain program, and it turns the result into
 * an exit code.
 */
package net.telnorel.ns

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.telnorel.ns.view.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/** Not a test of the app: starts it as Android would (the launcher), follows it to MainActivity, dumps the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLaunch {
    @Test
    fun run() {
        // runs until MainActivity is on top; app.seconds bounds the wait, then the screen is dumped
        val driver = AppDriver.start(untilMain = false) { println("APP $it") }
        // runCatching swallows the timeout, so a launch stuck on another activity still gets its
        // tree and screenshot; only the check at the end reports the failure. With app.seconds set
        // to 60 the wait is 60000 ms.
        runCatching { driver.until(System.getProperty("app.seconds", "60").toLong() * 1000, "MainActivity") { driver.top is MainActivity } }
        // Lets the looper and background work run for another second before the screen is read.
        driver.pump(1000)
        val top = driver.top
        val root = top.window.decorView.rootView
        dump(root, 0)
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode lets draw
        // produce real pixels.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path is relative to the working directory, and opening the stream fails if target
        // does not exist.
        File("target/app-screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("APP on screen: ${top.javaClass.simpleName} ${root.width}x${root.height} -> target/app-screen.png")
        check(top is MainActivity) { "the app did not reach MainActivity" }
    }

    private fun dump(v: View, depth: Int) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.visibility != View.VISIBLE) return
        // An id whose entry name cannot be resolved prints as "?"; views without an id print no
        // id.
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("?") else ""
        val txt = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("APP " + "  ".repeat(depth) + v.javaClass.simpleName + (if (id.isNotEmpty()) " #$id" else "") + txt + (if (v.alpha < 1f) " alpha=${v.alpha}" else "") + " ${v.width}x${v.height}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}

object AppMain {
    @JvmStatic
    fun main(args: Array<String>) {
        // Each failure's trace goes to stderr; the exit code is 0 on success and 1 otherwise.
        val r = JUnitCore.runClasses(AppLaunch::class.java)
        r.failures.forEach { System.err.println(it.trace) }
        println(if (r.wasSuccessful()) "APP finished OK" else "APP failed")
        exitProcess(if (r.wasSuccessful()) 0 else 1) // Robolectric leaves non-daemon threads behind
    }
}
