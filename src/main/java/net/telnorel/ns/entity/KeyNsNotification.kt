/*
 * Notification with a KeyContent payload that can be passed between Android components as a
 * Parcel. writeToParcel writes the content, then id, image, name and the type's enum name.
 * Creator.createFromParcel reads them back in that same order, so a change to one side must be
 * mirrored in the other.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

class KeyNsNotification(
    override val content: KeyContent,
    override val id: String,
    override val image: String,
    override val name: String,
    override val type: NoticeType
) : NsNotification<KeyContent>(content, id, image, name, type), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KeyNsNotification> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Written first because the Creator reads the KeyContent before the strings.
            content.writeToParcel(this, 0)
            writeString(id)
            writeString(image)
            writeString(name)
            // Stored by name; valueOf on read throws if the name matches no NoticeType constant.
            writeString(type.name)
        }
    }

    class Creator : Parcelable.Creator<KeyNsNotification> {
        override fun createFromParcel(source: Parcel): KeyNsNotification {
            return KeyNsNotification(
                KeyContent.CREATOR.createFromParcel(source),
                source.readString(),
                source.readString(),
                source.readString(),
                NoticeType.valueOf(source.readString())
            )
        }

        override fun newArray(size: Int): Array<KeyNsNotification?> = arrayOfNulls(size)
    }
}
