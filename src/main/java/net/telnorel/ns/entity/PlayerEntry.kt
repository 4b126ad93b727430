/*
 * Player summary that Android can pass between components by flattening its eight string fields
 * into a Parcel and rebuilding it through the static CREATOR.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class PlayerEntry(var playerID: String,
                       var name: String,
                       var iconURL: String,
                       var position: String = "",
                       var jerseyNumber: String = "",
                       var statValue: String = "",
                       var lineup_detail: String = "",
                       var entityId: String = "") : Parcelable {
    /**
     * Writes fields in constructor order; createFromParcel reads them back positionally, so both
     * sequences must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(playerID)
        parcel.writeString(name)
        parcel.writeString(iconURL)
        parcel.writeString(position)
        parcel.writeString(jerseyNumber)
        parcel.writeString(statValue)
        parcel.writeString(lineup_detail)
        parcel.writeString(entityId)
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents(): Int  = 0

    companion object {
        /**
         * Exposed as a static Java field because Android's Parcelable framework finds CREATOR by
         * that name.
         */
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PlayerEntry> {
        override fun createFromParcel(parcel: Parcel): PlayerEntry {
            return PlayerEntry(parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(),parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PlayerEntry?> {
            return arrayOfNulls(size)
        }
    }
}
