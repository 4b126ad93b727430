/*
 * Rx error consumer: a RetrofitException also shows a toast, and every throwable's stack trace is
 * printed.
 */
package net.telnorel.ns.view.home

import io.reactivex.functions.Consumer
import net.telnorel.ns.repository.RetrofitException

object ErrorLogger: Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e is RetrofitException) {
            e.showToast()
        }
        e.printStackTrace()
    }
}
