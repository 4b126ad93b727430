/*
 * Turns a response holding many teams into one TeamProfile per team, in list order. Each profile
 * has empty roster and injury lists, and an empty team list gives an empty result.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamProfile

data class TeamInfoResponseModelV2(
    val Data: TeamInfoModel
) : ResponseModelBase<List<TeamProfile>>() {

    override fun transform(): List<TeamProfile> {
        val list = Data.list
        val profiles = arrayListOf<TeamProfile>()
        list.forEach {
            profiles.add(
                TeamProfile(
                entry = it.toTeamEntry(),
                profile = parseProfile(it),
                rosterList = listOf(),
                injuryList = listOf()
            )
            )
        }
        return profiles
    }
}
