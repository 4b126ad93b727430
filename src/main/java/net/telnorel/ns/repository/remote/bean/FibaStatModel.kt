/*
 * One team's row in a standings response, holding every figure, rank included, as a String, so any
 * numeric comparison needs parsing first; FIBARankResponseModel runs each row through
 * parseToFibaStat before sorting.
 */
package net.telnorel.ns.repository.remote.bean

data class FibaStatModel(val lose: String,
                         val lose_points: String,
                         val lpts: String,
                         val match_counts: String,
                         val points: String,
                         val pts: String,
                         val pts_diff: String,
                         val standing_points: String,
                         val team: TeamInfo,
                         val w_l: String,
                         val win: String,
                         val rank: String)
