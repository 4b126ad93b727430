/*
 * Serializable author fields: avatar url, nickname and uid, all non-null strings.
 */
package net.telnorel.ns.repository.remote.bean

import java.io.Serializable

data class Author(
        val avatar_url: String,
        val nickName: String,
        val uid: String
) : Serializable
