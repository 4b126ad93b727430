/*
 * Sends an abuse report through the system repository, using the source id, source type and image
 * URL fixed at construction. The outcome is posted to reportStatusLiveData. The request runs on
 * the io scheduler and its result is handled on the main thread. The subscription goes into the
 * inherited disposables. The nested factory exists because the constructor needs these values,
 * which a default provider cannot supply.
 */
package net.telnorel.ns.view

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.ProblemType
import net.telnorel.ns.entity.SourceType
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException

class ReportViewModel(application: Application, private val imageUrl : String?, private val sourceId : String, private val sourceType : SourceType) : ScopedViewModel(application) {
    /**
     * Holds true after a successful report and false after a failed one; it has no value until the
     * first report finishes.
     */
    val reportStatusLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun submitReport(problemType: ProblemType, problemDescription : String?) {
        disposables.add(
            RepoCore.systemRepo.reportAbuse(sourceId, problemDescription, sourceType, imageUrl, problemType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    this.reportStatusLiveData.postValue(true)
                }, {
                    // RetrofitException errors also show their own toast; every error is printed
                    // and posts false.
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                    this.reportStatusLiveData.postValue(false)
                })
        )
    }

    class ReportViewModelFactory(private val imageUrl : String?, private val sourceId : String, private val sourceType : SourceType) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts ReportViewModel or any supertype of it; the cast to T is unchecked.
            if (modelClass.isAssignableFrom(ReportViewModel::class.java)) {
                return ReportViewModel(
                    NSApplication.getInstance(),
                    imageUrl,
                    sourceId,
                    sourceType
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}")
        }
    }
}
