/*
 * Converts network models into the app's stat entities. Each model is serialized with Gson, reread
 * as an org.json JSONObject, and the values for the fixed key lists from net.telnorel.api are
 * pulled out. A lookup that fails yields an empty string, and a failed conversion yields a
 * placeholder entity or an empty collection instead of an exception. Ranked values go through
 * calculateLevel to get a 1–5 tier, and the compare helpers pair home and away values for each
 * summary or team-stat key. No function keeps state between calls.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.Gson
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.ProfileItem
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.StatCompare
import net.telnorel.ns.entity.TeamSeasonStat
import org.json.JSONObject
import net.telnorel.api.getBasketballPlayerStatKeysAlt
import net.telnorel.api.getBasketballStandingKeys
import net.telnorel.api.getBasketballSummaryKeys
import net.telnorel.api.getBasketballTeamStatKeys
import net.telnorel.api.getBasketballTeamStatKeysFull
import net.telnorel.api.getPlayerProfileKeys
import net.telnorel.api.getTeamProfileKeys
import net.telnorel.api.getTeamStandingKeys

// Maps a rank within the total sample count to a level from 1 (bottom) to 5 (top), 0 if not applicable
fun calculateLevel(rankStr: String, totalStr: String): Int {
    val rank = try {
        rankStr.toDouble()
    } catch (e: Exception) {
        0.0
    }
    val total = try {
        totalStr.toDouble()
    } catch (e: Exception) {
        1.0
    }
    var level = 0
    // A negative rank or total leaves the level at 0.
    if (!(rank < 0) && !(total < 0)) {
        // This is the share of the sample ranked below this one, truncated to an int. Rank 10 of
        // 50 gives 100 * (1 - 0.2) = 80, which is level 4, while rank 9 of 50 gives 82, which is
        // level 5. A rank above the total gives a negative value and falls to 0.
        val percentage = (100 * (1 - rank / total)).toInt()
        level = when {
            percentage >= 81 -> 5
            percentage in 61..80 -> 4
            percentage in 41..60 -> 3
            percentage in 21..40 -> 2
            percentage in 0..20 -> 1
            else -> 0
        }
    }
    return level
}

/**
 * Builds a PlayerStat for one active player by reading each alt stat key from the serialized
 * model, storing absent or unreadable keys as empty strings. Any failure outside those per-key
 * lookups returns a placeholder named "Unknown" with an empty stat map.
 */
fun parseToPlayerStat(source: PlayerModel): PlayerStat {
    return try {
        val jsonObject = JSONObject(Gson().toJson(source))
        val statMap = hashMapOf<String, String>()
        //PlayerStat = 統一整理 (active player)
        getBasketballPlayerStatKeysAlt().forEach {
            val value = try {
                jsonObject.getString(it)
            } catch (e: Exception) {
                ""
            }
            statMap[it] = value
        }
        // The avatar is the cdn prefix joined to portrait when cdn is set, and portrait as it
        // stands otherwise.
        PlayerStat(source.id.toString(), source.name_cn, source.portrait.let {
            if (source.cdn != null) source.cdn + source.portrait else source.portrait.toString()
        }, source.position, statMap)
    } catch (e: Exception) {
        PlayerStat("", "Unknown", "", "", mapOf(), listOf())
    }
}

/**
 * Does the same key extraction as parseToPlayerStat, but keys the result by player_id and tags it
 * with season_id; name, avatar and position are left empty.
 */
fun parsePlayerStatOnly(source: PlayerModel): PlayerStat {
    return try {
        val jsonObject = JSONObject(Gson().toJson(source))
        val statMap = hashMapOf<String, String>()
        //PlayerStat = 統一整理 (active player)
        getBasketballPlayerStatKeysAlt().forEach {
            val value = try {
                jsonObject.getString(it)

            } catch (e: Exception) {
                ""
            }
            statMap[it] = value
        }
        PlayerStat("${source.player_id}", "", "", "", statMap, null, source.season_id.toString())
    } catch (e: Exception) {
        PlayerStat("", "Unknown", "", "", mapOf(), listOf())
    }
}

/**
 * Produces one ProfileItem per profile key, in key order. team_name comes from the nested team's
 * name_cn, and entity_id falls back to id when the model lacks it. Present keys keep their read
 * value and absent keys get "??".
 */
fun parseProfile(model: PlayerModel): List<ProfileItem> {
    val jsonObject = try {
        JSONObject(Gson().toJson(model))
    } catch (e: Exception) {
        JSONObject()
    }

    val profileItemList = mutableListOf<ProfileItem>()
    getPlayerProfileKeys().forEach { key->
        val value =  try{
            jsonObject.getString(key)
        } catch (e: Exception) {
            ""
        }

        // Each key has its own try, so an exception here drops only this key's item and the loop
        // goes on.
        try{
            val team = model.team
            when{
                key == "team_name" && team != null -> {
                    val name = team.name_cn ?: ""
                    profileItemList.add(ProfileItem(key, name))
                }
                key == "entity_id" && !jsonObject.has(key) && jsonObject.has("id") -> {
                    val newValue = jsonObject.getString("id")
                    profileItemList.add(ProfileItem(key, newValue))
                }
                jsonObject.has(key) -> {
                    profileItemList.add(ProfileItem(key, value))
                }
                else -> {
                    profileItemList.add(ProfileItem(key, "??"))
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    return profileItemList
}

/**
 * Does the same per-key extraction as parseToPlayerStat but returns a bare map; an empty map means
 * serialization failed.
 */
fun parseToPlayerMatchStat(source: PlayerModel): Map<String, String> {
    return try {
        val jsonObject = JSONObject(Gson().toJson(source))
        val statMap = hashMapOf<String, String>()

        getBasketballPlayerStatKeysAlt().forEach {
            val value = try {
                jsonObject.getString(it)
            } catch (e: Exception) {
                ""
            }
            statMap[it] = value
        }
        statMap
    } catch (e: Exception) {
        mapOf()
    }
}

/**
 * Lists each stat that has a non-empty value, together with its "<key>_rank" value and a level
 * from calculateLevel.
 */
fun parseToPlayerPerformanceList(statModel: PlayerModel): List<RankStatData> {
    val jsonObject = try {
        JSONObject(Gson().toJson(statModel))
    } catch (e: Exception) {
        JSONObject()
    }

    val rankStatDataList = mutableListOf<RankStatData>()

    // Without total_sample_count no level can be computed, so the function returns the empty list
    // at once.
    val totalSampleCount = try{
        jsonObject.getInt("total_sample_count")
    }catch (e:Exception){
        return rankStatDataList
    }

    try {
        getBasketballPlayerStatKeysAlt().forEach {key ->

            val value = try {
                jsonObject.getString(key)
            } catch (e: Exception) {
                ""
            }

            // Keys with no value produce no entry, so the list can be shorter than the key list.
            if(value.isEmpty()) {
                return@forEach
            }

            val rank = try {
                jsonObject.getString("${key}_rank")
            } catch (e: Exception) {
                ""
            }

            val hasRank = rank.isNotEmpty()
            // A stat without a rank is kept with level 0. For example, a rank of "3" with
            // total_sample_count 20 gives 100 * (1 - 0.15) = 85, which is level 5.
            val level = if(hasRank){
                calculateLevel(rank, totalSampleCount.toString())
            } else {
                0
            }

            rankStatDataList.add(RankStatData(key, value, rank, level))
        }
    } catch (e: Exception) {
        //ignore
    }
    return rankStatDataList
}

/**
 * Builds a FIBA standing row, putting the value for each standing key into both a map and a list
 * in key order. A team id of -1 fills every slot with "--" instead of reading the JSON.
 */
fun parseToFibaStat(info: FibaStatModel): TeamSeasonStat {
    val jsonObject = try {
        JSONObject(Gson().toJson(info))
    } catch (e: Exception) {
        JSONObject()
    }

    return try {
        val statMap = hashMapOf<String, String>()
        val statList = arrayListOf<String>()
        val invalidTeam = info.team.id.toString() == "-1"
        getBasketballStandingKeys().forEach {
            if (invalidTeam) {
                statMap[it] = "--"
                statList.add("--")
            } else {
                val value = try {
                    jsonObject.getString(it)
                } catch (e: Exception) {
                    ""
                }
                statMap[it] = value
                statList.add(value)
            }
        }
        TeamSeasonStat(
            info.team.id.toString(), checkFIBATeamName(info.team.name),
            info.team.logo, statMap, statList, info.rank
        )
    } catch (e: Exception) {
        TeamSeasonStat("", "Unknown", "", mapOf(), listOf(), "")
    }
}

/**
 * Builds a standing row whose stats come from season_stats, while id, name, logo and entity id
 * come from info. Missing stat keys become empty strings in both the map and the ordered list.
 */
fun parseToTeamSeasonStat(info: SubLeague): TeamSeasonStat {
    val jsonObject = try {
        JSONObject(Gson().toJson(info.season_stats))
    } catch (e: Exception) {
        JSONObject()
    }

    return try {
        val statMap = hashMapOf<String, String>()
        val statList = arrayListOf<String>()
        getTeamStandingKeys().forEach {
            val value = try {
                jsonObject.getString(it)
            } catch (e: Exception) {
                ""
            }
            statMap[it] = value
            statList.add(value)
        }
        TeamSeasonStat(
            info.info.id.toString(),
            info.info.name_cn,
            info.info.logo,
            statMap,
            statList,
            teamEntityID = info.info.entity_id.toString()
        )
    } catch (e: Exception) {
        TeamSeasonStat("", "Unknown", "", mapOf(), listOf())
    }
}

/**
 * Reads every key of the full team stat list from the serialized model into a map. Missing keys
 * get empty strings, and a failed serialization gives an empty map.
 */
fun parseToTeamMatchStat(source: TeamStatModel): Map<String, String> {
    return try {
        val jsonObject = JSONObject(Gson().toJson(source))
        val statMap = hashMapOf<String, String>()

        getBasketballTeamStatKeysFull().forEach {
            val value = try {
                jsonObject.getString(it)
            } catch (e: Exception) {
                ""
            }
            statMap[it] = value
        }
        statMap
    } catch (e: Exception) {
        mapOf()
    }
}

/**
 * Team counterpart of the player parseProfile, with the same entity_id fallback and "??" for
 * absent keys but no team_name handling.
 */
fun parseProfile(model: TeamInfo): List<ProfileItem> {
    val jsonObject = try {
        JSONObject(Gson().toJson(model))
    } catch (e: Exception) {
        JSONObject()
    }

    val profileList = mutableListOf<ProfileItem>()
    // Unlike the player version, one try covers the whole loop, so an exception keeps the items
    // already added and skips the rest.
    try {
        getTeamProfileKeys().forEach {
            val value = try {
                jsonObject.getString(it)
            } catch (e: Exception) {
                ""
            }
            if(it == "entity_id" && !jsonObject.has(it) && jsonObject.has("id")){
                val newValue = jsonObject.getString("id")
                profileList.add(ProfileItem(it, newValue))
            } else if (jsonObject.has(it)) {
                profileList.add(ProfileItem(it, value))
            } else {
                profileList.add(ProfileItem(it, "??"))
            }
        }
    } catch (e: Exception) {
        //ignore
    }
    return profileList
}

/**
 * parseToFibaStat uses this so the unknown_team name shows as "--", the same mark used for an
 * invalid team id.
 */
fun checkFIBATeamName(name: String):String {
    return when(name){
        "unknown_team" -> "--"
        else -> name
    }
}

/**
 * For each summary key, pairs the home and away players chosen by PlayerStatComparator with their
 * values, names and avatars.
 */
fun parseToPlayerCompareStat(
    homePlayer: List<PlayerStat>,
    awayPlayer: List<PlayerStat>
): List<StatCompare> {
    val compareStat = ArrayList<StatCompare>(getBasketballSummaryKeys().size)

    try {
        getBasketballSummaryKeys().forEach {
            // This picks the entry that PlayerStatComparator orders last for this key. A key is
            // skipped when either side's list is empty.
            val homeData = homePlayer.maxWithOrNull(PlayerStatComparator(it))
            val awayData = awayPlayer.maxWithOrNull(PlayerStatComparator(it))

            if (homeData != null && awayData != null) {
                // error throws when a chosen player lacks the key. The outer catch then ends the
                // whole loop, so later keys are lost while earlier pairs are kept.
                val homeDataStr = homeData.statMap?.get(it) ?: error("")
                val awayDataStr = awayData.statMap?.get(it) ?: error("")
                val homeAvatar = homeData.avatarURL
                val awayAvatar = awayData.avatarURL
                compareStat.add(StatCompare(
                    it, homeDataStr, awayDataStr,
                    PlayerEntry("", homeData.name, homeAvatar),
                    PlayerEntry("", awayData.name, awayAvatar)
                ))
            }
        }
    }catch (e: Exception){
        //ignore
    }

    return compareStat
}

/**
 * Pairs the home and away team values for each team stat key, in key order.
 */
fun parseToTeamCompareStat(
    homeStat: Map<String, String>,
    awayStat: Map<String, String>
): List<StatCompare> {
    val compareStat = ArrayList<StatCompare>(getBasketballTeamStatKeys().size)

    try {
        getBasketballTeamStatKeys().forEach {
            // The first key missing from either map throws, and the catch leaves only the pairs
            // built before it.
            val homeData = homeStat[it] ?: error("")
            val awayData = awayStat[it] ?: error("")
            compareStat.add(StatCompare(it, homeData, awayData))
        }
    }catch (e: Exception){
        //ignore
    }

    return compareStat
}
