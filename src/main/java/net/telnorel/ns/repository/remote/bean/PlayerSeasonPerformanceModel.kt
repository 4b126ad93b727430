/*
 * Pairs a list of ranked stats with a team for one season performance.
 */
package net.telnorel.ns.repository.remote.bean

data class PlayerSeasonPerformanceModel(
    val stats: List<StatWithRankModel>,
    val team: Team
) {
}
