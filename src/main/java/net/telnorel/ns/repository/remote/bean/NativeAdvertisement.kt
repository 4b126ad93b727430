/*
 * Serializable record of one native advertisement, so instances can pass through Java
 * serialization.
 */
package net.telnorel.ns.repository.remote.bean

import java.io.Serializable

data class NativeAdvertisement(
    val id: String,
    val url: String,
    val image: String,
    val description: String,
    val position: Int
): Serializable
