package net.telnorel.ns.view.entitypage.player

import androidx.lifecycle.MutableLiveData
import net.telnorel.api.MatchType

// Holds the currently selected match type filter.
interface FilterSource {
    /**
     * This is mutable so view code can post a new match type directly.
     */
    val matchType: MutableLiveData<MatchType>
}
