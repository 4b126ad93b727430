/*
 * Builds one TeamProfile from a single-team response, taking entry and profile from team_info and
 * mapping lineup to the roster and stint to the injury list.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamProfile

data class TeamInfoResponseModel(
    val Data: TeamDataModel
) : ResponseModelBase<TeamProfile>() {
    override fun transform(): TeamProfile {
        return TeamProfile(
            entry = Data.team_info.toTeamEntry(),
            profile = parseProfile(Data.team_info),
            rosterList = Data.lineup.map { it.toPlayerEntry() },
            injuryList = Data.stint.map { it.toPlayerEntry() }
        )
    }
}
