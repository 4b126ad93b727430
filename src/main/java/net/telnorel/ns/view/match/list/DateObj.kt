package net.telnorel.ns.view.match.list

/**
 * One day of the date strip: its "MM.dd" label, its week day name and its start in epoch
 * milliseconds.
 */
data class DateObj(val date: String, val weekDay: String, val time: Long)
