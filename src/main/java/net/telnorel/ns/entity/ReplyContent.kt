/*
 * Identifies a reply by its article id, its reply id and an optional parent id. Gson maps the
 * snake_case JSON keys to these fields. Parcelable lets the object be written into a Parcel,
 * including nested inside the notification's parcel.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReplyContent(
    @SerializedName("article_id") val articleId: String,
    @SerializedName("reply_id") val replyId: String,
    @SerializedName("parent_id") val parentId:String?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<ReplyContent> {
        override fun createFromParcel(parcel: Parcel): ReplyContent {
            // Fields are read in writeToParcel's order. The first two strings must be non-null or
            // !! throws, while parentId may come back null.
            return ReplyContent(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReplyContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleId)
        parcel.writeString(replyId)
        parcel.writeString(parentId)
    }
}
