/*
 * Holds a single match-type LiveData that several view models share through FilterSource;
 * PlayerDataViewModel observes it and reloads its data whenever a new value is set.
 */
package net.telnorel.ns.view.entitypage.player

import android.app.Application
import androidx.lifecycle.MutableLiveData
import net.telnorel.api.MatchType
import net.telnorel.api.NSApplication
import net.telnorel.ns.view.ScopedViewModel

class PlayerDataSharedViewModel(application: Application) : ScopedViewModel(application), FilterSource {

    /**
     * Created on first read, then the same instance for this view model's lifetime.
     */
    override val matchType by lazy {
        MutableLiveData<MatchType>()
    }

    // Placeholder source; reading its matchType always fails
    object EMPTY : ScopedViewModel(NSApplication.getInstance()), FilterSource {
        override val matchType: MutableLiveData<MatchType> by lazy {
            MutableLiveData<MatchType>()
            throw IllegalArgumentException("Should not use this object to share data")
        }
    }
}
