/*
 * Logs in the seeded demo member, posts a reply to article 7001, then reads the article's replies
 * sorted by time.
 */
package net.telnorel.ns.repository

import net.telnorel.api.ContentType
import net.telnorel.ns.TestServer
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.article.CommentSortOrder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CMSRepoTest {
    @Before fun server() { TestServer.start() }

    @Test
    fun replyPostedToAnArticleComesFirstInItsNewestReplies() {
        RepoCore.accountRepo.login("demo", "demo1234", 0).blockingFirst()
        // The nanoTime suffix keeps this text apart from replies that earlier runs left on the
        // same server.
        val text = "reply ${System.nanoTime()}"
        val posted = RepoCore.cmsRepo.postReply("7001", ContentType.NEWS, listOf(ReplyContent(text, 1)), 1).blockingFirst()
        val newest = RepoCore.cmsRepo.getReplyListByID(ContentType.NEWS, "7001", CommentSortOrder.BY_TIME, "0", "20").blockingGet().list.first()
        // The new reply must head the list, with the same ID, its one text part and author 10001.
        assertEquals(posted.replyID, newest.replyID)
        assertEquals(text, newest.content.single().content)
        assertEquals("10001", newest.author.uid)
    }
}
