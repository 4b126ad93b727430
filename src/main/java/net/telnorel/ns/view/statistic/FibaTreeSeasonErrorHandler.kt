/*
 * Error consumer for the FIBA tree season lookup: calls showToast for a RetrofitException, then
 * prints every stack trace.
 */
package net.telnorel.ns.view.statistic

import io.reactivex.functions.Consumer

object FibaTreeSeasonErrorHandler : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        if (it is net.telnorel.ns.repository.RetrofitException) {
            it.showToast()
        }
        it.printStackTrace()
    }
}
