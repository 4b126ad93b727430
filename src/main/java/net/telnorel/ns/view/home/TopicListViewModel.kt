/*
 * Holds the paged article list of one topic. Each fetched TopicData is posted to one LiveData, and
 * both the article list and the total count are derived from it. loadArticles fetches the next
 * page, using the current list size as the offset, while refreshArticles fetches from offset 0.
 * Both run on the IO scheduler and toggle their own progress flag.
 */
package net.telnorel.ns.view.home

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.TopicData
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.view.ScopedViewModel

class TopicListViewModel(val topicEntry: TopicEntry, application: Application): ScopedViewModel(application) {

    val isLoadingArticleByTopicLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>(false) }

    val isRefreshingArticleByTopicLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>(false) }

    private val topicDataLiveData: MutableLiveData<TopicData> by lazy {
        MutableLiveData<TopicData>().apply {
            fetchArticleByTopic(topicEntry.topicID, 0)
        }
    }

    private val articles = ArrayList<ArticleEntry>()

    /**
     * Every emission appends to the same shared list and skips articles it already contains, so a
     * refresh adds only new entries and never clears old ones. The mapped value is the same list
     * instance every time.
     */
    val articleListLiveData: LiveData<ArrayList<ArticleEntry>> by lazy {
        Transformations.map(topicDataLiveData) {
            articles.apply {
                addAll(it.articles.filter{s -> !contains(s)})
            }
        }
    }

    val articleCount: LiveData<Int> by lazy {
        Transformations.map(topicDataLiveData) { it.totalCount }
    }

    fun loadArticles() {

        // The list value stays null until the mapped LiveData has an active observer, and then the
        // offset falls back to 0. Example: with 20 articles held, the request passes page = 20.
        fetchArticleByTopic(topicEntry.topicID, articleListLiveData.value?.size ?: 0)
                .doOnSubscribe { isLoadingArticleByTopicLiveData.postValue(true) }
                .subscribeOn(Schedulers.io())
                .subscribe({ r ->
                    topicDataLiveData.postValue(r)
                    isLoadingArticleByTopicLiveData.postValue(false)
                }, { e ->
                    isLoadingArticleByTopicLiveData.postValue(false)
                    // On failure the flag is cleared first. Only a RetrofitException shows a
                    // toast, and every error is printed.
                    if (e is RetrofitException) {
                        e.showToast()
                    }
                    e.printStackTrace()
                }).addTo(disposables)
    }

    fun refreshArticles() {

        // Same flow as loadArticles, but it always starts from offset 0 and uses the refreshing
        // flag.
        val b = fetchArticleByTopic(topicEntry.topicID, 0)
                .doOnSubscribe { isRefreshingArticleByTopicLiveData.postValue(true) }
                .subscribeOn(Schedulers.io())
                .subscribe({ r ->
                    topicDataLiveData.postValue(r)
                    isRefreshingArticleByTopicLiveData.postValue(false)
                }, { e ->
                    isRefreshingArticleByTopicLiveData.postValue(false)
                    if (e is RetrofitException) {
                        e.showToast()
                    }
                    e.printStackTrace()
                })

        b.addTo(disposables)
    }

    private fun fetchArticleByTopic(topicId: String, offset: Int): Observable<TopicData> {
        return RepoCore.cmsRepo.getArticleListByTopicID(topicID = topicId, pageSize = 10, page = offset)
    }

    /**
     * Builds the ViewModel with a TopicEntry. The Application comes from
     * NSApplication.getInstance(), not from the caller.
     */
    class Factory(private val topicEntry: TopicEntry) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                when {
                    modelClass.isAssignableFrom(TopicListViewModel::class.java) -> {
                        TopicListViewModel(topicEntry, NSApplication.getInstance()) as T
                    }
                    else -> {
                        throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}")
                    }
                }

    }

}
