/*
 * Wraps the per-statistic team groups held in a response's Data field.
 */
package net.telnorel.ns.repository.remote.bean

data class TopTeamStatDataModel(val list: List<TopTeamKey>)
