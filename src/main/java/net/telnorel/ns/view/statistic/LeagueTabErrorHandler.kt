/*
 * Error consumer for the league tab request: calls showToast for a RetrofitException, then prints
 * every throwable's stack trace.
 */
package net.telnorel.ns.view.statistic

import io.reactivex.functions.Consumer

object LeagueTabErrorHandler : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        if (it is net.telnorel.ns.repository.RetrofitException) {
            it.showToast()
        }
        it.printStackTrace()
    }
}
