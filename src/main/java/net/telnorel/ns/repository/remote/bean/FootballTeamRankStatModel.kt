/*
 * Pairs one team with its ranked stats, as read from the reply.
 */
package net.telnorel.ns.repository.remote.bean

data class FootballTeamRankStatModel(
    val stats: List<StatWithRankModel>,
    val team: Team
)
