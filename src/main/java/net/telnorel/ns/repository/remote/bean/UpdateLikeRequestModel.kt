/*
 * Carries the be_like, goal_type and id values for a like update request.
 */
package net.telnorel.ns.repository.remote.bean

data class UpdateLikeRequestModel(
    val be_like: Int,
    val goal_type: Int,
    val id: String
)
