/*
 * Holds one team's identity, display and venue fields and makes them Parcelable for Android.
 * writeToParcel writes all twelve fields as strings in declaration order, and CREATOR reads them
 * back in that same order, so both lists must change together.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class TeamEntry(
    var teamID: String,
    var name: String,
    var iconURL: String,
    var nameCn: String = "",
    var nameEn: String = "",
    var coachName: String = "",
    var founded: String = "",
    var arena: String = "",
    var capacity: String = "",
    var sportID: String? = null,
    var leagueID: String? = null,
    val entityId:String=""
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(teamID)
        parcel.writeString(name)
        parcel.writeString(iconURL)
        parcel.writeString(nameCn)
        parcel.writeString(nameEn)
        parcel.writeString(coachName)
        parcel.writeString(founded)
        parcel.writeString(arena)
        parcel.writeString(capacity)
        parcel.writeString(sportID)
        parcel.writeString(leagueID)
        parcel.writeString(entityId)

    }

    companion object CREATOR : Parcelable.Creator<TeamEntry> {
        override fun createFromParcel(parcel: Parcel): TeamEntry {
            // Nine fields are unwrapped with !!, so a null in those positions throws
            // NullPointerException, while sportID and leagueID may stay null.
            return TeamEntry(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
            )
        }

        /**
         * Gives the framework an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<TeamEntry?> {
            return arrayOfNulls(size)
        }
    }

}
