/*
 * Exposes whether the sport-type tooltip should show, read once at construction, and records its
 * dismissal in local storage.
 */
package net.telnorel.ns.view.home

import android.app.Application
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.ScopedViewModel

class HomeViewModel(application: Application): ScopedViewModel(application) {

    val shouldShowTooltip = RepoCore.localStorageRepo.shouldShowSportTypeTooltip()

    fun dismissTooltip() {
        RepoCore.localStorageRepo.setShouldShowSportTypeTooltip(false)
    }
}
