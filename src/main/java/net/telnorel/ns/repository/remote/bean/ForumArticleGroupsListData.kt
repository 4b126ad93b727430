/*
 * Wraps the list of forum article groups in a single response body.
 */
package net.telnorel.ns.repository.remote.bean

data class ForumArticleGroupsListData(
    val list: List<ForumArticleGroupsData>
)
