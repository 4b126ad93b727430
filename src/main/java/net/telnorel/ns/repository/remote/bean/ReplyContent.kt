/*
 * Reply payload made of content text plus an integer type code.
 */
package net.telnorel.ns.repository.remote.bean

data class ReplyContent (val content: String, val type: Int)
