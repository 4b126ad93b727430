/*
 * Declares the callbacks a host implements to react to keyword, article and ad interactions in an
 * article list.
 */
package net.telnorel.api

import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement

interface ArticleActionListener {
    fun onKeywordSelected(keyword: String)

    fun onArticleClicked(article: ArticleEntry)

    fun onAdClicked(ad: NativeAdvertisement)

    fun onKeywordRemoved(keyword: String)

    fun onArticleShared(article: ArticleEntry)

    fun onArticleBookmarked(article: ArticleEntry)
}
