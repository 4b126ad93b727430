/*
 * One stat value with its rank and the total sample count.
 */
package net.telnorel.ns.repository.remote.bean

data class StatValue(
    val data: String,
    val rank: String,
    val total_sample_count: String
)
