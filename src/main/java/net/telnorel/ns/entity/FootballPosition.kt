package net.telnorel.ns.entity

/**
 * key orders a lineup from the goalkeeper forward; value is the position's label.
 */
enum class FootballPosition(val key: Int, val value: String) {
    GOALKEEPER(0, "守门员"), BACK(1, "后卫"), MIDFIELD(2, "中场"), FORWARD(3, "前锋"), UNKNOWN(4, "")
}
