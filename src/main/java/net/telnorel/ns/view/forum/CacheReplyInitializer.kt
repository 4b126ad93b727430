/*
 * Creates an empty MutableLiveData that will hold a single posted ArticleCommentContent, for lazy
 * use.
 */
package net.telnorel.ns.view.forum

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.ArticleCommentContent

object CacheReplyInitializer : () -> MutableLiveData<ArticleCommentContent> {
    override fun invoke(): MutableLiveData<ArticleCommentContent> {
        return MutableLiveData()
    }
}
