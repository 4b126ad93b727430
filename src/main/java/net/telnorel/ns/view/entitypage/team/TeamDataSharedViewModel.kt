/*
 * Keeps the selected MatchType in a lazily created MutableLiveData and exposes it as a
 * TeamDataSource, so fragments that fetch this model from the same owner share one value. EMPTY is
 * a placeholder source that holds no data.
 */
package net.telnorel.ns.view.entitypage.team

import android.app.Application
import androidx.lifecycle.MutableLiveData
import net.telnorel.api.MatchType
import net.telnorel.api.NSApplication
import net.telnorel.ns.view.ScopedViewModel

class TeamDataSharedViewModel(application: Application) : ScopedViewModel(application), TeamDataSource {

    private val lazyData by lazy { MutableLiveData<MatchType>() }
    override val data: MutableLiveData<MatchType>
        get() = lazyData

    object EMPTY : ScopedViewModel(NSApplication.getInstance()), TeamDataSource {
        /**
         * Reading data on EMPTY throws IllegalArgumentException on first access, so EMPTY can be
         * passed where a TeamDataSource is required only if its data is never read.
         */
        private val lazyData by lazy<MutableLiveData<MatchType>> {
            // Should not use EMPTY object to share data!
            MutableLiveData<MatchType>()
            throw IllegalArgumentException("Should not use this object to share data")
        }
        override val data: MutableLiveData<MatchType>
            get() = lazyData

    }
}
