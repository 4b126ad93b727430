/*
 * Bundles a batch of notifications with a record time and parcels them as a count followed by each
 * item. The reader uses that count to know how many NotificationContent records to pull back off
 * the same parcel.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class NotificationEntry(
    val lastRecordTime: Long,
    val list: List<NotificationContent>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeLong(lastRecordTime)
        // The size is written first so createFromParcel knows how many items follow; an empty list
        // writes 0 and reads back empty.
        dest.writeInt(list.size)
        list.forEach {
            // Each item writes its own fields inline into this parcel, so items sit back to back
            // with no separators.
            it.writeToParcel(dest, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<NotificationEntry> {
        override fun createFromParcel(parcel: Parcel): NotificationEntry {
            val lastRecordTime = parcel.readLong()
            val listSize = parcel.readInt()
            val list = ArrayList<NotificationContent>(listSize).apply {
                repeat(listSize) {
                    add(NotificationContent.createFromParcel(parcel))
                }
            }
            return NotificationEntry(lastRecordTime, list)
        }

        override fun newArray(size: Int): Array<NotificationEntry?> {
            return arrayOfNulls(size)
        }
    }

}
