/*
 * Holds the selected sport index for the session, seeded from the stored preference. Each change
 * goes out three ways: it is written back to storage when it differs, posted to a LiveData, and
 * passed to every registered listener directly. selectIndex is the path for changes, and
 * toggleSportType routes through it.
 */
package net.telnorel.ns.view

import android.app.Application
import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.bean.SportType

/**
 * Maintain sport type (0: basketball, 1: football) selection state through the session
 *
 * @see SportTypeProvider used by clients to access sport type
 */
class SportTypeSharedViewModel(application: Application) : ScopedViewModel(application), SportTypeProvider {

  /**
   * A stored BASKETBALL maps to 0; FOOTBALL, any other type and null all map to 1.
   */
  private var sportType: Int = toIndex(RepoCore.localStorageRepo.preferSportType)

  fun toIndex(type: SportType?) = SportTypeProvider.SportTypeMapper.indexOf(this, type)

  override val selectedIndex
    get() = sportType

  private val listeners = ArrayList<SportTypeProvider.SportTypeListener>()

  /** Switch between basketball (0) and football (1) */
  fun toggleSportType() {
    // Any index other than 0, including values outside 0 and 1, switches to 0.
    selectIndex(if (selectedIndex != 0) 0 else 1)
  }

  private fun persistIndex(index: Int) {
    // Unchanged indices are skipped so storage is not rewritten. An index other than 0 or 1 is
    // kept in memory but saved as BASKETBALL.
    if (sportType != index) {
      sportType = index
      RepoCore.localStorageRepo.savePreferSportTypeImmediately(
          when (sportType) {
            0 -> SportType.BASKETBALL
            1 -> SportType.FOOTBALL
            else -> SportType.BASKETBALL
          }
      )
    }
  }

  fun selectIndex(index: Int) {
    persistIndex(index)
    // Posting and listener calls happen even when the index did not change. postValue delivers
    // later on the main thread, while listeners run synchronously on the caller's thread.
    sportTypeLiveData.postValue(selectedIndex)
    for (listener in listeners)
      listener.onSportTypeChanged(selectedIndex)
  }

  override fun addListener(interact: SportTypeProvider.SportTypeListener): SportTypeProvider.Registration {
    // Duplicates are allowed, and removeListener drops one occurrence per call.
    listeners.add(interact)
    return object : SportTypeProvider.Registration {
      override fun unregister() {
        removeListener(interact)
      }
    }
  }

  fun removeListener(interact: SportTypeProvider.SportTypeListener) {
    listeners.remove(interact)
  }

  /**
   * Created on first access, which may be inside selectIndex, and seeded with the index at that
   * moment.
   */
  val sportTypeLiveData: MutableLiveData<Int> by lazy {
    MutableLiveData<Int>(selectedIndex)
  }

}
