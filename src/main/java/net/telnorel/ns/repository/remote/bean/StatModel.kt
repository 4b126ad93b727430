/*
 * Holds both teams' stat models and nullable per-quarter point entries.
 */
package net.telnorel.ns.repository.remote.bean

data class StatModel(
        val home_team: TeamStatModel,
        val away_team: TeamStatModel,
        val quarter_points: List<QuarterPointModel>?
)
