/*
 * Request body that carries only a display_status flag, sent under that exact field name.
 */
package net.telnorel.ns.repository.remote.bean

data class DeleteForumArticleRequestModel (
    val display_status: Boolean
)
