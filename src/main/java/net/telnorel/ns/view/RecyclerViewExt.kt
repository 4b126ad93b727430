package net.telnorel.ns.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Watch the scroll to provide [LoadMoreScrollListener#setEnabledCondition] to perform load more
 *
 * See also [LoadMoreScrollListener.LastItemStrategy], [LoadMoreScrollListener.ScrollOffsetStrategy]
 *
 * @param enabledCondition block for checking the status of the action (e.g. is loading)
 * @param loadMoreStrategy a strategy for triggering a load more action on [RecyclerView]
 * @param loadMoreAction the actual action to perform when triggering load more
 */
fun RecyclerView.autoLoadMore(
    enabledCondition: (() -> Boolean)?,
    loadMoreStrategy: (RecyclerView) -> Boolean = LoadMoreScrollListener.getDefaultStrategy(),
    loadMoreAction: () -> Unit
) {
  // Each call adds a new listener, so calling twice on one RecyclerView loads twice per trigger.
  val loadMoreScrollListener = object : LoadMoreScrollListener() {
    override fun onLoadMore() {
      loadMoreAction()
    }
  }
  loadMoreScrollListener.setStrategy(loadMoreStrategy)
  // With a null condition the strategy is ignored and every scroll loads.
  loadMoreScrollListener.setEnabledCondition(enabledCondition)
  addOnScrollListener(loadMoreScrollListener)
}
