/*
 * Converts a comment-list response into CommentData entities through transform.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.CommentData

//获取评论列表响应数据
data class CommentListResponseModel(val Data:ArticleReplyListData):ResponseModelBase<List<CommentData>>(){
    /**
     * Maps each list entry in order, so an empty list gives an empty result.
     */
    override fun transform(): List<CommentData> {
       return Data.list.map { it.toCommentData() }
    }
}
