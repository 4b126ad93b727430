/*
 * Wraps a list of topic models in one response body.
 */
package net.telnorel.ns.repository.remote.bean

data class ListData(val list: List<TopicModel>)
