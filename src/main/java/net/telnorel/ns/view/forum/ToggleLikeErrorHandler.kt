/*
 * Rx error consumer for like toggling: a RetrofitException shows its toast, and all other errors
 * are ignored.
 */
package net.telnorel.ns.view.forum

import io.reactivex.functions.Consumer
import net.telnorel.ns.repository.RetrofitException

object ToggleLikeErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        if (t is RetrofitException) {
            t.showToast()
        }
    }

}
