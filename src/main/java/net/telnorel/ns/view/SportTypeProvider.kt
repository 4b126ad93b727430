package net.telnorel.ns.view

import androidx.annotation.MainThread
import net.telnorel.ns.repository.remote.bean.SportType

interface SportTypeProvider {

  interface SportTypeListener {
    /**
     * SportTypeSharedViewModel calls this synchronously from selectIndex, so that call must itself
     * come from the main thread.
     */
    @MainThread fun onSportTypeChanged(index: Int)
  }

  interface Registration {
    /** Unregister the listener passed in */
    fun unregister()
  }

  val selectedIndex: Int

  /** Register the listener to receive update whenever a sport type is selected */
  fun addListener(interact: SportTypeListener): Registration

  object SportTypeMapper {
    /**
     * Null or any other type maps to 1.
     */
    fun indexOf(provider: SportTypeProvider, sportType: SportType?): Int {
      return when (sportType) {
        SportType.BASKETBALL -> 0
        SportType.FOOTBALL -> 1
        else -> 1
      }
    }
  }

  object Initializer

  companion object {
    /**
     * Reading this forces the Initializer object to load.
     */
    val initialized = initialize()
    private fun initialize(): Boolean {
      // init companion is executed the first time the class is referenced
      Initializer
      return true
    }
  }
}
