/*
 * Callbacks a forum article screen calls for an article tap, a comment tap, or a comment action
 * with its liked flag.
 */
package net.telnorel.ns.view.forum

import android.view.View

import net.telnorel.ns.entity.ArticleCommentContent

interface ForumArticleActionListener {
    fun onArticleClick(articleId: String)
    fun onCommentClick(comment: ArticleCommentContent)
    fun onCommentAction(view: View, comment: ArticleCommentContent, isLiked: Boolean)
}
