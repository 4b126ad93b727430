/*
 * Holds a topic's title, ID, image URL and total count, passed between Android components as a
 * Parcelable.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class TopicEntry(
    var title: String,
    var topicID: String,
    var imageURL: String,
    val totalCount: Int
) : Parcelable {
    /**
     * Writes three strings, then an int; createFromParcel reads them in this exact order, since a
     * Parcel has no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(topicID)
        parcel.writeString(imageURL)
        parcel.writeInt(totalCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicEntry> {
        override fun createFromParcel(parcel: Parcel): TopicEntry {
            // The !! on each readString throws if a null string was read.
            return TopicEntry(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TopicEntry?> {
            return arrayOfNulls(size)
        }
    }
}
