/*
 * Turns a topic list response into TopicEntry objects, one per element of Data.list, keeping its
 * order.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopicEntry

data class TopicListResponseModel(val Data: ListData) : ResponseModelBase<List<TopicEntry>>() {
    override fun transform(): List<TopicEntry> {
        return Data.list.map { it.toTopicEntry() }
    }
}
