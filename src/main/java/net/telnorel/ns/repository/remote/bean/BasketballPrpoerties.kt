/*
 * Holds a nullable remaining_time integer for basketball data.
 */
package net.telnorel.ns.repository.remote.bean

data class BasketballPrpoerties(val remaining_time: Int?)
