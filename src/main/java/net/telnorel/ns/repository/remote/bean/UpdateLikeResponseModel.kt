/*
 * Wraps a like-update response; transform reduces it to the integer like count in Data.likes.
 */
package net.telnorel.ns.repository.remote.bean

data class UpdateLikeResponseModel(val Data: LikeData) : ResponseModelBase<Int>() {
    override fun transform(): Int {
        return Data.likes
    }
}
