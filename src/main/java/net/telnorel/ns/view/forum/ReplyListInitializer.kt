/*
 * Creates an empty MutableLiveData for the reply list; it holds no value until a list is posted.
 */
package net.telnorel.ns.view.forum

import androidx.lifecycle.MutableLiveData
import net.telnorel.ns.entity.ArticleCommentContent

object ReplyListInitializer : () -> MutableLiveData<List<ArticleCommentContent>> {
    override fun invoke(): MutableLiveData<List<ArticleCommentContent>> {
        return MutableLiveData()
    }
}
