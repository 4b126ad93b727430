/*
 * Holds one notification's fields and makes them Parcelable by hand so they can travel between
 * Android components. writeToParcel and createFromParcel must list fields in the same order,
 * because Parcel reads are positional and carry no names; adding, removing or reordering a field
 * means changing both. getDisplayDate turns the stored createTime into display text through
 * formatRelativeTime.
 */
package net.telnorel.ns.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import net.telnorel.api.formatRelativeTime

data class NotificationContent(
    val id: String,
    val uid: String,
    val category: String,
    val type: NoticeType,
    val senderId: String,
    val senderNickname: String,
    val senderRole: String,
    val senderAvatar:  String,
    val title: String,
    val msg: String,
    val articleId: String,
    val parentIds: List<String>,
    val replyId: String,
    val cover: String,
    var isRead: Boolean,
    val  createTime: Long,
) : Parcelable {
    fun getDisplayDate(relative: Boolean, context: Context): String {
        return createTime.formatRelativeTime(relative, context)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.apply {
            writeString(id)
            writeString(uid)
            writeString(category)
            // The type is written as its constant name and restored with valueOf, so renaming a
            // constant breaks restoring parcels that hold the old name.
            writeString(type.name)
            writeString(senderId)
            writeString(senderNickname)
            writeString(senderRole)
            writeString(senderAvatar)
            writeString(title)
            writeString(msg)
            writeString(articleId)
            // Written as a string list; createStringArrayList on the read side expects exactly
            // this layout.
            writeStringList(parentIds)
            writeString(replyId)
            writeString(cover)
            // The flag goes in as 1 or 0, and createFromParcel treats any nonzero int as true.
            writeInt(if (isRead) 1 else 0)
            writeLong(createTime)
        }
    }

    /**
     * The companion is named CREATOR because Android looks up a static field of that name to
     * rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<NotificationContent> {
        override fun createFromParcel(parcel: Parcel): NotificationContent {
            return NotificationContent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                NoticeType.valueOf(parcel.readString()),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<NotificationContent?> {
            return arrayOfNulls(size)
        }

    }
}
