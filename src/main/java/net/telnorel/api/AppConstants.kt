/*
 * Gathers app-wide settings as top-level members: server and download URLs, stat label maps,
 * ordered stat key lists, shared Glide request options, an image resize query suffix and input
 * patterns. The label maps are built lazily from the application's string resources and map a stat
 * key to its display text. The key lists fix which keys appear and in what order. Every key in the
 * stat and standing lists has an entry in at least one of the label maps. The Glide options are
 * created once and shared, except getPlaceholderOptions, which makes new options on each call.
 */
package net.telnorel.api

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions

import net.telnorel.ns.entity.NoticeType
import net.telnorel.def.ns.R

/**
 * Each URL getter reads the PROD entry of its environment enum, so no other entry is reached
 * through these functions, unless the system property "ns.server" names another server (the stub
 * server of this machine); "ns.socket" names its socket.io server.
 */
private fun serverSetting(name: String = "ns.server"): String? = System.getProperty(name)

/**
 * Returns the "ns.server" value unchanged when it is set, else ServerEnvironment.PROD. The same
 * property also overrides getApiHost, getServerUrl and both download URLs, so one setting moves
 * all of them to a single server.
 */
fun getApiUrl(): String {
    return serverSetting() ?: ServerEnvironment.PROD.getUrl()
}

fun getApiHost(): String {
    return serverSetting()?.substringAfter("://") ?: WebsiteEnvironment.PROD.getBaseUrl().replace("https://", "")
}

/**
 * Same override as getApiUrl, but the fallback comes from ServiceEnvironment, a different enum
 * from the one getApiUrl reads.
 */
fun getServerUrl(): String {
    return serverSetting() ?: ServiceEnvironment.PROD.baseUrl
}

/**
 * Reads its own "ns.socket" property, so setting "ns.server" alone leaves this on
 * SocketServer.PROD.
 */
fun getWebUrl(): String {
    return serverSetting("ns.socket") ?: SocketServer.PROD.url
}

/**
 * Joins the base, "/download?type=", the MATCH notice value, "&content=" and matchID as given. For
 * ID "42" the URL ends in "&content=42".
 */
fun getMatchDownloadUrl(matchID: String): String {
    return "${serverSetting() ?: WebsiteEnvironment.PROD.getBaseUrl()}/download?type=${NoticeType.MATCH.value}&content=$matchID"
}

/**
 * Same form as getMatchDownloadUrl, with FORUM_PAGE as the type and articleID as the content.
 */
fun getArticleDownloadUrl(articleID: String): String {
    return "${serverSetting() ?: WebsiteEnvironment.PROD.getBaseUrl()}/download?type=${NoticeType.FORUM_PAGE.value}&content=$articleID"
}

/**
 * Maps basketball player stat keys to labels. It is built on first access from NSApplication's
 * resources, so it must not be read before that instance exists. The labels keep the language that
 * was active at that first read.
 */
private val playerStatLabels by lazy {
    val instance = NSApplication.getInstance()
    mapOf(
        "name" to instance.getString(R.string.stat_player_name),
        "position" to instance.getString(R.string.stat_position),
        "minutes" to instance.getString(R.string.stat_minutes),
        "points" to instance.getString(R.string.stat_points),
        "reb" to instance.getString(R.string.stat_reb),
        "assists" to instance.getString(R.string.stat_assists),
        "steal" to instance.getString(R.string.stat_steal),
        "fouls" to instance.getString(R.string.stat_fouls),
        "turnover" to instance.getString(R.string.stat_turnover),
        "block" to instance.getString(R.string.stat_block),
        "field_goal" to instance.getString(R.string.stat_field_goal),
        "field_goal_att" to instance.getString(R.string.stat_field_goal_att),
        "field_goal_percent" to instance.getString(R.string.stat_field_goal_percent),
        "three_point_shot" to instance.getString(R.string.stat_three_point_shot),
        "three_point_shot_att" to instance.getString(R.string.stat_three_point_shot_att),
        "three_point_shot_percent" to instance.getString(R.string.stat_three_point_shot_percent),
        "free_throw" to instance.getString(R.string.stat_free_throw),
        "free_throw_att" to instance.getString(R.string.stat_free_throw_att),
        "free_throw_percent" to instance.getString(R.string.stat_free_throw_percent),
        "off_reb" to instance.getString(R.string.stat_off_reb),
        "def_reb" to instance.getString(R.string.stat_def_reb),
        "bench_points" to instance.getString(R.string.stat_bench_points),
        "fast_break_points" to instance.getString(R.string.stat_fast_break_points),
        "points_in_paint" to instance.getString(R.string.stat_points_in_paint),
        "second_chance_points" to instance.getString(R.string.stat_second_chance_points),
        "turnovers_points" to instance.getString(R.string.stat_turnovers_points),
        "date" to instance.getString(R.string.stat_date),
        "team" to instance.getString(R.string.stat_self_team),
        "opponent" to instance.getString(R.string.stat_opponent_team),
        "isWin" to instance.getString(R.string.stat_isWin)
    )
}

@JvmName("playerStatLabelsMap")
fun getPlayerStatLabels() = playerStatLabels

/**
 * Holds football standing labels and player performance labels in one map. It covers
 * footballStandingKeys, footballPlayerStatKeys and footballPlayerSummaryKeys.
 */
private val footballStandingLabels by lazy {
    val instance = NSApplication.getInstance()
    mapOf(
        "rank" to instance.getString(R.string.stat_rank),
        "team_name" to instance.getString(R.string.stat_team_name),
        "played" to instance.getString(R.string.football_stat_played),
        "win_loss_draw" to instance.getString(R.string.football_stat_win_loss_draw),
        "goals_goals_against" to instance.getString(R.string.football_stat_goals_goals_against),
        "point" to instance.getString(R.string.football_stat_points),
        "goals" to instance.getString(R.string.football_performance_stat_goals),
        "assists" to instance.getString(R.string.football_performance_stat_assists),
        "goals_against" to instance.getString(R.string.football_performance_stat_goals_against),
        "penalty" to instance.getString(R.string.football_performance_stat_penalty),
        "shots" to instance.getString(R.string.football_performance_stat_shots),
        "shots_on_target" to instance.getString(R.string.football_performance_stat_shots_on_target),
        "key_passes" to instance.getString(R.string.football_performance_stat_key_passes),
        "tackles" to instance.getString(R.string.football_performance_stat_tackles),
        "interceptions" to instance.getString(R.string.football_performance_stat_interceptions),
        "fouls" to instance.getString(R.string.football_performance_stat_fouls),
        "yellow_cards" to instance.getString(R.string.football_performance_stat_yellow_cards),
        "red_cards" to instance.getString(R.string.football_performance_stat_red_cards)
    )
}

@JvmName("footballStandingLabelsMap")
fun getFootballStandingLabels() = footballStandingLabels

fun getFootballPlayerStatKeys() = footballPlayerStatKeys

fun getFootballPlayerSummaryKeys() = footballPlayerSummaryKeys

fun getBasketballSummaryKeys() = basketballSummaryStatKeys

fun getBasketballTeamStatKeys() = basketballTeamStatKeys

fun getBasketballTeamStatKeysFull() = basketballTeamStatKeysFull

/**
 * The two basketball player lists hold the same nineteen keys in the same order, so this getter
 * and getBasketballPlayerStatKeysAlt return equal lists.
 */
fun getBasketballPlayerStatKeys() = basketballPlayerStatKeysAlt

fun getBasketballPlayerStatKeysAlt() = basketballPlayerStatKeys

fun getBasketballStandingKeys() = basketballStandingKeys

fun getFootballStandingKeys() = footballStandingKeys

fun getPlayerProfileKeys() = playerProfileKeys

/**
 * Backs teamStandingKeys, basketballStandingKeys and basketballTeamStatKeys, plus every key of
 * basketballTeamStatKeysFull except "fouls". That key is held only by playerStatLabels.
 */
private val teamStandingLabels by lazy {
    val instance = NSApplication.getInstance()
    mapOf(
        "rank" to instance.getString(R.string.stat_rank),
        "team_name" to instance.getString(R.string.stat_team_name),
        "win" to instance.getString(R.string.stat_win),
        "lose" to instance.getString(R.string.stat_lose),
        "w_l" to instance.getString(R.string.stat_w_l),
        "games_behind" to instance.getString(R.string.stat_games_behind),
        "points" to instance.getString(R.string.stat_points),
        "field_goal_percent" to instance.getString(R.string.stat_field_goal_percent),
        "three_point_shot" to instance.getString(R.string.stat_three_point_shot),
        "three_point_shot_percent" to instance.getString(R.string.stat_three_point_shot_percent),
        "free_throw" to instance.getString(R.string.stat_free_throw),
        "free_throw_percent" to instance.getString(R.string.stat_free_throw_percent),
        "assists" to instance.getString(R.string.stat_assists),
        "reb" to instance.getString(R.string.stat_reb),
        "block" to instance.getString(R.string.stat_block),
        "steal" to instance.getString(R.string.stat_steal),
        "bench_points" to instance.getString(R.string.stat_bench_points),
        "fast_break_points" to instance.getString(R.string.stat_fast_break_points),
        "points_in_paint" to instance.getString(R.string.stat_points_in_paint),
        "second_chance_points" to instance.getString(R.string.stat_second_chance_points),
        "turnover" to instance.getString(R.string.stat_turnover),
        "turnovers_points" to instance.getString(R.string.stat_turnovers_points),
        "pts" to instance.getString(R.string.stat_pts),
        "lpts" to instance.getString(R.string.stat_lpts),
        "pts_diff" to instance.getString(R.string.stat_pts_diff),
        "lose_points" to instance.getString(R.string.stat_lose_points),
        "standing_points" to instance.getString(R.string.stat_standing_points)
    )
}


@JvmName("teamStandingLabelsMap")
fun getTeamStandingLabels() = teamStandingLabels

fun getTeamProfileKeys() = teamProfileKeys

fun getTeamStandingKeys() = teamStandingKeys

/**
 * Equals basketballTeamStatKeys with "lose_points" added after "points" and "fouls" added after
 * "assists", giving 18 keys against 16.
 */
private val basketballTeamStatKeysFull = listOf("points",
        "lose_points",
        "reb",
        "assists",
        "fouls",
        "turnover",
        "steal",
        "block",
        "field_goal_percent",
        "three_point_shot_percent",
        "three_point_shot",
        "free_throw_percent",
        "free_throw",
        "turnovers_points",
        "points_in_paint",
        "second_chance_points",
        "fast_break_points",
        "bench_points")

private val basketballTeamStatKeys = listOf("points",
        "reb",
        "assists",
        "turnover",
        "steal",
        "block",
        "field_goal_percent",
        "three_point_shot_percent",
        "three_point_shot",
        "free_throw_percent",
        "free_throw",
        "turnovers_points",
        "points_in_paint",
        "second_chance_points",
        "fast_break_points",
        "bench_points")

/**
 * Field goals, three pointers and free throws each come as a made, attempted, percent triple, in
 * that order.
 */
private val basketballPlayerStatKeys = listOf("minutes",
        "points",
        "reb",
        "off_reb",
        "def_reb",
        "assists",
        "steal",
        "block",
        "field_goal",
        "field_goal_att",
        "field_goal_percent",
        "three_point_shot",
        "three_point_shot_att",
        "three_point_shot_percent",
        "free_throw",
        "free_throw_att",
        "free_throw_percent",
        "turnover",
        "fouls")

private val basketballPlayerStatKeysAlt = listOf("minutes",
        "points",
        "reb",
        "off_reb",
        "def_reb",
        "assists",
        "steal",
        "block",
        "field_goal",
        "field_goal_att",
        "field_goal_percent",
        "three_point_shot",
        "three_point_shot_att",
        "three_point_shot_percent",
        "free_throw",
        "free_throw_att",
        "free_throw_percent",
        "turnover",
        "fouls")

/**
 * A five-key subset of the player keys that keeps their relative order.
 */
private val basketballSummaryStatKeys = listOf("points",
        "reb",
        "assists",
        "steal",
        "block")

/**
 * Its order is its own: here "goals_against" follows "key_passes", while in footballPlayerStatKeys
 * it comes third.
 */
private val footballPlayerSummaryKeys = listOf(
        "goals",
        "shots",
        "key_passes",
        "goals_against",
        "tackles")

private val footballPlayerStatKeys = listOf(
        "goals",
        "assists",
        "goals_against",
        "penalty",
        "shots",
        "shots_on_target",
        "key_passes",
        "tackles",
        "interceptions",
        "fouls",
        "yellow_cards",
        "red_cards")

private val playerProfileKeys = listOf(
        "name:cn", "name:en", "date_of_birth", "body_weight", "height", "nationality", "graduate_school", "salary",
        "team_name", "jersey_num", "position", "draft_year", "draft_team", "draft_selection",
        "team_id", "id", "entity_id", "experience")

private val teamProfileKeys = listOf("id",
        "entity_id",
        "name",
        "address",
        "arena",
        "arena_opened_year",
        "capacity",
        "champion_times",
        "champion_years",
        "city",
        "conference",
        "division",
        "founded",
        "full_name",
        "logo",
        "retired_players")

/**
 * Fourteen keys. Unlike basketballStandingKeys, this list has no "pts", "lpts" or "pts_diff".
 */
private val teamStandingKeys = listOf(
        "win",
        "lose",
        "w_l",
        "points",
        "field_goal_percent",
        "three_point_shot",
        "three_point_shot_percent",
        "free_throw",
        "free_throw_percent",
        "assists",
        "reb",
        "block",
        "steal",
        "turnover")

/**
 * Each key is a single combined column: "win_loss_draw" has one label, not three.
 */
private val footballStandingKeys = listOf("played", "win_loss_draw", "goals_goals_against", "point")

private val basketballStandingKeys = listOf(
        "win",
        "lose",
        "w_l",
        "pts",
        "lpts",
        "pts_diff",
        "points",
        "lose_points",
        "standing_points")

/**
 * Built on first use and then shared. PREFER_RGB_565 asks Glide to decode without alpha at 2 bytes
 * a pixel instead of 4, halving bitmap memory. It is only a preference, so Glide may still use a
 * format with alpha.
 */
val GlideOptionBig by lazy {
    RequestOptions()
            .placeholder(R.drawable.ic_news_default)
            .format(DecodeFormat.PREFER_RGB_565)
}

/**
 * Same placeholder and format as GlideOptionBig, but held as a separate instance.
 */
val GlideOptionSmall by lazy {
    RequestOptions()
            .placeholder(R.drawable.ic_news_default)
            .format(DecodeFormat.PREFER_RGB_565)
}

/**
 * No format is set here, so Glide's default decoding applies; only the placeholder is configured.
 */
val GlideOptionUser by lazy {
    RequestOptions()
            .placeholder(R.drawable.ic_default_avatar)
}

val GlideOptionFootball by lazy {
    RequestOptions()
            .placeholder(R.drawable.ic_placeholder_football_team)
}

val GlideOptionPickerIcon by lazy {
    RequestOptions()
            .placeholder(R.drawable.ic_placeholder_basketball_team)
}

/**
 * The when has no else branch, so it must name every League value. Three basketball leagues get
 * the basketball placeholder and six football leagues the football one. A new League value stops
 * this compiling until it is put in a branch.
 */
fun getPlaceholderOptions(leagueType: League): RequestOptions {
    return when (leagueType) {
        League.NBA, League.FIBA, League.CBA -> RequestOptions()
                .placeholder(R.drawable.ic_placeholder_basketball_team)
        League.LA_LIGA, League.SERIE_A, League.PREMIER, League.BUNDESLIGA, League.FRAD1, League.K -> RequestOptions()
                .placeholder(R.drawable.ic_placeholder_football_team)
    }
}

/**
 * Returns a query suffix to append to an image URL, not a full URL. Height and width both take
 * type.getSize(), so a size of 200 ends in "h_200,w_200".
 */
fun getImageSizeParam(type: ImageSize) = "?x-oss-process=image/resize,m_mfit,h_${type.getSize()},w_${type.getSize()}"

/**
 * Eleven ASCII digits, with no plus sign, spaces or separators.
 */
val phoneNumberRegex = "[0-9]{11}".toRegex()
/**
 * A letter followed by 8 to 30 letters, digits or underscores, so a full match is 9 to 31
 * characters long.
 */
private val usernameRegex = "[a-zA-Z][0-9a-zA-Z_]{8,30}".toRegex()
/**
 * The lookaheads need at least one letter and one digit somewhere in the input. The body then
 * allows only letters and digits, 8 to 16 of them, so "abcd1234" matches and "abcdefgh" does not.
 */
private val passwordRegex = "(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,16}".toRegex()

val nicknameRegex = "[\u4e00-\u9fa5a-zA-Z0-9]{2,10}".toRegex()
