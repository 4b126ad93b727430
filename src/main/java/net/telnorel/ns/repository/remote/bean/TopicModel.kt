package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TopicEntry

data class TopicModel(
    val cover_pic: String,
    val id: Int,
    val name: String,
    val article_amount: Int,
) {
    /**
     * The Int id becomes a decimal String topicID, for example 42 becomes "42".
     */
    fun toTopicEntry() = TopicEntry(
        title = name,
        topicID = id.toString(),
        imageURL = cover_pic,
        totalCount = article_amount,
    )
}
