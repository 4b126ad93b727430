/*
 * Wraps the per-statistic player groups held in a response's Data field.
 */
package net.telnorel.ns.repository.remote.bean

data class TopPlayerStatDataModel(val list: List<TopPlayerKey>)
