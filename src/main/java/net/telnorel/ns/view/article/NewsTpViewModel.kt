/*
 * Loads pages of articles for the fragment and gathers them into one LiveData list. A volatile
 * flag marks a request in flight so the fragment can skip overlapping load-more calls. Each page
 * is merged into the current list with duplicates dropped. Subscriptions sit in disposables,
 * cleared when the ViewModel ends.
 */
package net.telnorel.ns.view.article

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.League
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.view.ScopedViewModel

class NewsTpViewModel(application: Application) : ScopedViewModel(application) {

    val newsList: MutableLiveData<List<ArticleEntry>> by lazy {
        MutableLiveData<List<ArticleEntry>>()
    }

    /**
     * Volatile because the request callbacks may write it off the main thread while the fragment
     * reads it on the UI thread.
     */
    @Volatile
    private var isLoading = false

    fun setLoading(isLoading: Boolean ) {
        this.isLoading = isLoading
    }

    fun isLoading() = isLoading

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * The flag is set before the request and cleared once the request succeeds or fails.
     */
    fun loadNews(league: League, ids: List<String>, offset: Int, type: PageType) {
        isLoading = true
        disposables.add(
                when (type) {
                    // Match and team pages both query by team ids; only player pages pass player
                    // ids.
                    PageType.MATCHPAGE -> RepoCore.cmsRepo.getArticleListByEntityID(league, teamIDs = ids, page = offset)
                    PageType.PLAYERPAGE -> RepoCore.cmsRepo.getArticleListByEntityID(league, playerIDs = ids, page = offset)
                    PageType.TEAMPAGE -> RepoCore.cmsRepo.getArticleListByEntityID(league, teamIDs = ids, page = offset)
                }.subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe({ data ->
                            val current = newsList.value ?: listOf()
                            // Appends only items not already present by equality, keeping existing
                            // order; e.g. current [A, B] plus page [B, C] gives [A, B, C], so a
                            // refresh at offset 0 never removes items.
                            val merged = current + data.filter { !current.contains(it) }
                            // postValue can be called from any thread, so the callback need not
                            // run on the main thread.
                            newsList.postValue(merged)
                            setLoading(false)
                        }, {
                            // The flag is cleared before reporting, so a failed page does not
                            // block later load-more calls; only RetrofitException shows a toast.
                            setLoading(false)
                            (it as? RetrofitException)?.showToast()
                            it.printStackTrace()
                        }
                        )
        )
    }
}
