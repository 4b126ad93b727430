/*
 * Notification whose content is a ReplyContent, made Parcelable so it can be passed through
 * Android Parcels. writeToParcel writes the content first, then id, image and name, then the
 * type's enum name. CREATOR.createFromParcel reads the fields back in that same order and rebuilds
 * the type with NoticeType.valueOf.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

class ReplyAndPostNsNotification(
    override val content: ReplyContent,
    override val id: String,
    override val image: String,
    override val name: String,
    override val type: NoticeType

): NsNotification<ReplyContent>(content,id,image,name,type), Parcelable{
    companion object CREATOR : Parcelable.Creator<ReplyAndPostNsNotification> {
        override fun createFromParcel(parcel: Parcel): ReplyAndPostNsNotification {
            // The read order must match writeToParcel. A null string makes !! throw, and a type
            // name unknown to NoticeType makes valueOf throw.
            return ReplyAndPostNsNotification(
                ReplyContent.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                NoticeType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ReplyAndPostNsNotification?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        content.writeToParcel(parcel, 0)
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeString(name)
        // The type is stored by name, not ordinal, so reading it back needs that name to still
        // exist in NoticeType.
        parcel.writeString(type.name)
    }
}
