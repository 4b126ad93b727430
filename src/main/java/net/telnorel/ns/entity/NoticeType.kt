/*
 * Enumerates notice kinds, each with an Int code and a matching string name that Gson uses for
 * JSON.
 */
package net.telnorel.ns.entity

import com.google.gson.annotations.SerializedName

/**
 * For every constant, value and the SerializedName string hold the same number.
 */
enum class NoticeType(val value: Int) {
    /**
     * Gson reads JSON "0" as NONE; a code with no matching name deserializes to null.
     */
    @SerializedName("0")
    NONE(0),
    @SerializedName("1")
    ARTICLE(1),
    @SerializedName("2")
    WEB_PAGE(2),
    @SerializedName("3")
    TOPIC(3),
    @SerializedName("4")
    MATCH(4),
    @SerializedName("5")
    FORUM_PAGE_REPLY(5),
    @SerializedName("6")
    FORUM_PAGE(6),
    @SerializedName("7")
    WEB_SHARE(7),
    @SerializedName("8")
    ARTICLE_PAGE_REPLY(8),
    @SerializedName("9")
    DELETE_FORUM_POST(9),
    @SerializedName("10")
    DELETE_REPLY(10),
    @SerializedName("11")
    LIKE_FORUM_POST(11),
    @SerializedName("12")
    LIKE_FORUM_REPLY(12),
    @SerializedName("13")
    LIKE_NEWS_REPLY(13),
}
