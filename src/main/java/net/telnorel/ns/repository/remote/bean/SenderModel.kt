/*
 * Holds a sender's id, nickname, role and avatar URL as strings.
 */
package net.telnorel.ns.repository.remote.bean

data class SenderModel(
        val id: String,
        val nickname: String,
        val role: String,
        val avatar_url: String
)
