/*
 * Serializable pair of an audio url and its length value.
 */
package net.telnorel.ns.repository.remote.bean

import java.io.Serializable

data class AudioModel(
        val url: String,
        val length: Int
) : Serializable
