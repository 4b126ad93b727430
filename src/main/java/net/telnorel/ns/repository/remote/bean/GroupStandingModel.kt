/*
 * Holds the standings of several groups in one response body.
 */
package net.telnorel.ns.repository.remote.bean

data class GroupStandingModel(val list: List<GroupStandingDataModel>)
