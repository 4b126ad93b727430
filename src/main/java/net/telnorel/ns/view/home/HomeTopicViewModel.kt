/*
 * Loads the topic list for the sport type selected in a shared SportTypeSharedViewModel and
 * publishes it through topicList. Each change on the shared model's sportTypeLiveData triggers
 * loadTopics, and onCleared unregisters that observer. Each load runs on the io scheduler,
 * delivers on the main thread and joins the inherited disposables, with errors passed to
 * ErrorLogger. Instances come from SharedViewModelFactory, since the constructor needs the shared
 * model.
 */
package net.telnorel.ns.view.home

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.SportTypeSharedViewModel

class HomeTopicViewModel internal constructor(private val sportTypeSharedViewModel: SportTypeSharedViewModel, application: Application) : ScopedViewModel(application) {

    val topicList: MutableLiveData<List<TopicEntry>> by lazy { MutableLiveData<List<TopicEntry>>() }
    /**
     * The emitted value is ignored. loadTopics() reads the current selectedIndex itself.
     */
    private val sportTypeObserver = Observer<Any> { loadTopics() }

    /**
     * Tracks only the latest load, so the next call can remove it.
     */
    private var topicDisposable: Disposable? = null

    fun loadTopics() {
        // Removing from the CompositeDisposable also disposes the earlier request, so a slower
        // stale response cannot overwrite a newer list.
        topicDisposable?.let { disposables.remove(it) }
        val disposable = RepoCore.cmsRepo.getTopicList(sportTypeSharedViewModel.selectedIndex)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { topicList.postValue(it) },
                ErrorLogger
            )
        disposable.addTo(disposables)
        topicDisposable = disposable
    }

    init {
        // observeForever is used because a ViewModel has no lifecycle owner. If the shared
        // LiveData already holds a value, it is delivered at once and a load starts during
        // construction.
        sportTypeSharedViewModel.sportTypeLiveData.observeForever(sportTypeObserver)
    }

    override fun onCleared() {
        sportTypeSharedViewModel.sportTypeLiveData.removeObserver(sportTypeObserver)
        super.onCleared()
    }

    class SharedViewModelFactory internal constructor(
        private val sportTypeSharedViewModel: SportTypeSharedViewModel
    ) : ViewModelProvider.Factory {
        /**
         * Any class that HomeTopicViewModel is assignable to gets a new instance bound to the
         * stored shared model; any other class throws.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(HomeTopicViewModel::class.java)) {
                return HomeTopicViewModel(
                    sportTypeSharedViewModel,
                    NSApplication.getInstance()
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class : " + modelClass.name);
        }

    }
}
