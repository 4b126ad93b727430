package net.telnorel.ns.entity

/**
 * Every field is nullable and defaults to null, so TeamData() is valid empty.
 */
data class TeamData(
    var name: String? = null, //球队中文名
    var location: String? = null, //主场
    var foundYear: String? = null, //成立年代
    var arenaName: String? =null //主场中文
)
