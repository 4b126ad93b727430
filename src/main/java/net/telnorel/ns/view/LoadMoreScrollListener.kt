/*
 * Triggers a paging callback from RecyclerView scroll events. On each onScrolled call, the
 * listener reads an optional enabled condition. When a condition is set, it is checked once, then
 * again inside a lock, and then the current strategy decides whether the list is far enough along.
 * Only then does the subclass's onLoadMore run. Both strategy objects turn the scroll position
 * into a progress fraction and compare it against the shared companion threshold; the
 * last-visible-item strategy is the default.
 */
package net.telnorel.ns.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class LoadMoreScrollListener(
    initialStrategy: (RecyclerView) -> Boolean = defaultStrategy
) : RecyclerView.OnScrollListener() {

  private var strategy: (RecyclerView) -> Boolean = initialStrategy

  /** Checked before loading more; when null, loading happens on every scroll */
  private var enabledCondition: (() -> Boolean)? = null

  /**
   * Serializes the second condition check and the load call, so two onScrolled calls holding the
   * lock in turn cannot both pass a condition that the first load makes false.
   */
  private val lock = Any()

  fun setStrategy(strategy: (RecyclerView) -> Boolean) {
    this.strategy = strategy
  }

  fun setEnabledCondition(enabledCondition: (() -> Boolean)?) {
    this.enabledCondition = enabledCondition
  }

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    val condition = enabledCondition
    if (condition == null) {
      onLoadMore()
    } else {
      if (condition()) {
        synchronized(lock) {
          // The condition is re-read under the lock so that a load just finished by another lock
          // holder can stop this call. The strategy is consulted only after both checks pass.
          if (condition() && strategy(recyclerView)) {
            onLoadMore()
          }
        }
      }
    }
  }

  abstract fun onLoadMore()

  object LastItemStrategy {
    val instance = { rv: RecyclerView -> isLastItemVisible(rv) }

    private fun isLastItemVisible(recyclerView: RecyclerView): Boolean {
      val lm = recyclerView.layoutManager
      // Managers extending LinearLayoutManager, such as GridLayoutManager, pass; any other layout
      // manager throws on every enabled scroll.
      if (lm !is LinearLayoutManager) {
        throw IllegalArgumentException("the layout manager should inherit LinearLayoutManager")
      }
      val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
      // Example: with 20 items and index 17 last visible, 17 / 20 = 0.85, which is above 0.8, so
      // loading starts; index 15 gives 0.75 and does not.
      return lastVisibleItemPosition.toFloat() / lm.itemCount > threshold
    }
  }

  object ScrollOffsetStrategy {
    val instance = { rv: RecyclerView ->
      isScrolledPastThreshold(rv)
    }

    @Suppress("unused")
    private fun isScrolledPastThreshold(recyclerView: RecyclerView): Boolean {
      val scrollOffset = recyclerView.computeVerticalScrollOffset()
      val scrollExtent = recyclerView.computeVerticalScrollExtent()
      val scrollRange = recyclerView.computeVerticalScrollRange()
      // At the very top the progress is 0 with no division. Otherwise, with range 2000, extent
      // 1000 and offset 850, the progress is 850 / 1000 = 0.85, which passes the 0.8 threshold.
      val progress = if (scrollOffset == 0) {
        scrollOffset.toFloat()
      } else {
        scrollOffset.toFloat() / (scrollRange - scrollExtent)
      }
      return progress > threshold
    }
  }

  companion object {
    private val defaultStrategy = LastItemStrategy.instance

    /**
     * Threshold compared with the progress computed by the strategies:
     * 1. lastVisibleIndex / itemCount (loading after scrolled at the last item)
     * 2. scrollOffset / (scrollRange - scrollExtent) (loading before arriving at the bottom)
     * The larger it is the later the loading will be triggered
     */
    private var threshold: Float = 0.8f

    fun getThreshold() = threshold

    fun getDefaultStrategy() = defaultStrategy
  }

}
