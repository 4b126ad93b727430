/*
 * One group's standings; FIBARankResponseModel converts the standings list and ignores the group.
 */
package net.telnorel.ns.repository.remote.bean

data class FibaStandingData(
        val group: String,
        val standings: List<FibaStatModel>)
