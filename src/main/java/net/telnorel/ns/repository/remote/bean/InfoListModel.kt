/*
 * Wraps a list of player models in one response body.
 */
package net.telnorel.ns.repository.remote.bean

data class InfoListModel(val list: List<PlayerModel>)
