/*
 * Holds one article comment and turns its millisecond timestamp into a relative display label.
 * getDisplayDate compares time with the current clock and picks a string resource by age band, or
 * a formatted date for older comments. The Parcelable pair writes ten fields in a fixed order,
 * with iLike stored as an int, and reads them back in that same order. Both sides must change
 * together.
 */
package net.telnorel.ns.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.telnorel.def.ns.R

/**
 * 文章評論(comment)基本內容
 * @property commentID 評論唯一碼
 * @property uid 會員id
 * @property userName 會員名稱
 * @property userIconURL 會員 icon url
 * @property time unix time (毫秒)
 * @property iLike 使用者(as client)是否對這篇文章按 like
 * @property content 評論內容實體
 * @property numReply 此評論(文章)評論總數
 * @property numLikes 此評論(文章)判定喜歡總數
 * @property parentArticleID 此評論所屬文章 id
 */
data class CommentData(
    var commentID: String,
    var uid: String,
    var userName: String,
    var userIconURL: String,
    var time: Long,
    var numLikes: Int,
    var numReply: Int,
    var parentArticleID: String?,
    var iLike: Boolean,
    var content: String
) : Parcelable {

    /**
     * Bands are under 3 min, under 1 hr, under 1 day, 1 to 3 days, then a date. For example, a
     * diff of 7,500,000 ms is 2 h 5 min, so it lands in the third branch and formats diff / hr = 2
     * by integer division. A time in the future gives a negative diff and takes the first branch.
     */
    fun getDisplayDate(context: Context): String {
        val nowTime = System.currentTimeMillis()
        val diff = nowTime - (time)
        val sec = 1000L
        val min = sec * 60L
        val hr = min * 60L
        val day = hr * 24L
        val fmt = "yyyy.MM.dd"

        return if (diff < 3 * min) {
            context.getString(R.string.post_within_3min)
        } else if (diff < hr) {
            String.format(context.getString(R.string.post_within_60min), diff / min)
        } else if (diff < day) {
            String.format(context.getString(R.string.post_over_60min), diff/ hr)
        } else if (diff >= 3 * day) {
            // Formats the stored time, not diff, using the device's default locale.
            SimpleDateFormat(fmt, Locale.getDefault()).format(Date(
                time
            ))
        } else {
            // 大於 1 day 小於 3 day
            String.format(context.getString(R.string.post_over_24hr), diff / day)
        }
    }


    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(commentID)
        parcel.writeString(uid)
        parcel.writeString(userName)
        parcel.writeString(userIconURL)
        parcel.writeLong(time)
        parcel.writeInt(numLikes)
        parcel.writeInt(numReply)
        parcel.writeString(parentArticleID)
        parcel.writeInt(if (iLike) 1 else 0)
        parcel.writeString(content)
    }

    /**
     * The named companion object serves as the CREATOR field Android looks up. Only
     * parentArticleID may read back null.
     */
    companion object CREATOR : Parcelable.Creator<CommentData> {
        override fun createFromParcel(parcel: Parcel): CommentData {
            return CommentData(
                commentID = parcel.readString()!!,
                uid = parcel.readString()!!,
                userName = parcel.readString()!!,
                userIconURL = parcel.readString()!!,
                time = parcel.readLong(),
                numLikes = parcel.readInt(),
                numReply = parcel.readInt(),
                parentArticleID = parcel.readString(),
                iLike = parcel.readInt() != 0,
                content = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CommentData?> {
            return arrayOfNulls(size)
        }
    }
}
