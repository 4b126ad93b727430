/*
 * Unwraps a tab list response into TabEntry values, keeping the list's order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TabEntry

data class TabResponseModel(val Data: TabListModel): ResponseModelBase<List<TabEntry>>() {
    override fun transform(): List<TabEntry> {
        return Data.list.map { it.toTabEntry() }
    }
}
