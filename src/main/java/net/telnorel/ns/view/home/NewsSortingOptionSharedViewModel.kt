/*
 * Holds the article order type and filter. Each setter posts to its private LiveData only when the
 * value really changes. sortingOption emits the combined pair once at creation and again only when
 * publishSorting is called.
 */
package net.telnorel.ns.view.home

import android.app.Application
import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.ArticleFilter
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.section.SingleEventLiveData

class NewsSortingOptionSharedViewModel(application: Application): ScopedViewModel(application) {

    var orderType = ArticleOrderType.LATEST
        set(value) {
            if (field != value) {
                field = value
                orderTypeLiveData.postValue(value)
            }
        }

    /**
     * Starts from the default order type, since the initializer assigns the backing field without
     * running the setter.
     */
    private val orderTypeLiveData = MutableLiveData(orderType)

    var filter = ArticleFilter.NONE
        set(value) {
            if (field != value) {
                field = value
                filterLiveData.postValue(value)
            }
        }

    private val filterLiveData = MutableLiveData(filter)

    val sortingOption = SingleEventLiveData<Pair<ArticleOrderType, ArticleFilter>>().apply {
        postValue(orderType to filter)
    }

    fun publishSorting() {
        // Setting orderType or filter alone never updates sortingOption, so callers publish after
        // setting both and get one event for the pair.
        sortingOption.postValue(orderType to filter)
    }
}
