/*
 * Maps one match scoring record to a string-based QuarterScore.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.QuarterScore

data class QuarterPointModel(
        val away_score: Int,
        val home_score: Int,
        val id: Int,
        val match_id: Int,
        val session: String,
        val type: String
) {
    /**
     * Home comes first here although away is declared first; for example, away 20 and home 25 give
     * ("25", "20").
     */
    fun toQuarterScore(): QuarterScore =
            QuarterScore(home_score.toString(), away_score.toString())
}
