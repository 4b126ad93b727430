/*
 * Wraps a list of TabModel entries.
 */
package net.telnorel.ns.repository.remote.bean

data class TabListModel(
    val list: List<TabModel>
) {
}
