/*
 * Wraps the list of team standing rows received for a season.
 */
package net.telnorel.ns.repository.remote.bean

data class FootballSeasonStatListData(val list: List<FootballSeasonStatData>)
