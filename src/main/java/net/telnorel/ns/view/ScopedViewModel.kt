/*
 * Gives subclasses a coroutine scope on the IO dispatcher and an Rx CompositeDisposable, both tied
 * to the ViewModel's life. onCleared cancels the shared Job, which stops coroutines launched in
 * ioScope, and clears the disposables.
 */
package net.telnorel.ns.view

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Scoped [AndroidViewModel] class.
 */
open class ScopedViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * JobFactory supplies the initializer. The Job is created on first use of ioScope, or at
     * onCleared if ioScope was never used.
     */
    private val job by lazy(JobFactory)
    val ioScope by lazy { CoroutineScope(job + Dispatchers.IO) }
    protected val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        job.cancel()
        disposables.clear()
    }
}

/**
 * init Job object
 */
private object JobFactory : () -> Job {
    override operator fun invoke(): Job = Job()
}
