/*
 * Handles errors from posting a reply: a RetrofitException shows its toast, and any other
 * throwable, including null, is ignored.
 */
package net.telnorel.ns.view.forum

import io.reactivex.functions.Consumer
import net.telnorel.ns.repository.RetrofitException

object PostReplyErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        if(throwable is RetrofitException) {
            throwable.showToast()
        }
    }
}
