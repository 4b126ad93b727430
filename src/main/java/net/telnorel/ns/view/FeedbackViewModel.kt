/*
 * Sends feedback through the system repository and publishes success or failure as a Boolean
 * LiveData that FeedbackActivity observes.
 */
package net.telnorel.ns.view

import android.app.Application

import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException

class FeedbackViewModel(application: Application) : ScopedViewModel(application) {
    val reportFeedbackResult by lazy(ReportResultInitializer)

    fun reportFeedback(content: String, email: String) {
        disposables.add(
                RepoCore.systemRepo.reportFeedback(content, email)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(
                                {
                                    // postValue works from any thread, so the callbacks need not
                                    // run on the main thread.
                                    reportFeedbackResult.postValue(true)
                                },
                                {
                                    // Only a RetrofitException shows a toast. Every failure is
                                    // printed and reported as false.
                                    if (it is RetrofitException) {
                                        it.showToast()
                                    }
                                    it.printStackTrace()
                                    reportFeedbackResult.postValue(false)
                                }
                        )
        )
    }
}
