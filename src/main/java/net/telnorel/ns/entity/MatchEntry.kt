/*
 * Holds one match's teams, scores, timing and status as a mutable data class that Android can pass
 * between components as a Parcelable. writeToParcel writes the fields in declaration order, with
 * enums written by name, and CREATOR reads them back in that same order, so both sides must change
 * together.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable
import net.telnorel.ns.repository.remote.bean.SportType

data class MatchEntry (
        var matchID: String,
        var sportType: SportType,
        var homeName: String,
        var homeID: String,
        var homeEntityId: String,
        var homeIconURL: String,
        var awayName: String,
        var awayID: String,
        var awayEntityId: String,
        var awayIconURL: String,
        var date: Long,
        var live_status: MatchStatus,
        var status: String,
        var leagueName: String,
        var homeScore: String,
        var awayScore: String,
        var round: String?,
        var footballMinutes: String?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(matchID)
        // Enums travel as their name string, and valueOf on the reading side throws
        // IllegalArgumentException if the name is no longer in SportType.
        parcel.writeString(sportType.name)
        parcel.writeString(homeName)
        parcel.writeString(homeID)
        parcel.writeString(homeEntityId)
        parcel.writeString(homeIconURL)
        parcel.writeString(awayName)
        parcel.writeString(awayID)
        parcel.writeString(awayEntityId)
        parcel.writeString(awayIconURL)
        // date is the only non-string field, so readLong must stay at the same eleventh position
        // when reading.
        parcel.writeLong(date)
        parcel.writeString(live_status.name)
        parcel.writeString(status)
        parcel.writeString(leagueName)
        parcel.writeString(homeScore)
        parcel.writeString(awayScore)
        // round and footballMinutes are nullable, and writeString accepts null, which readString
        // returns as null.
        parcel.writeString(round)
        parcel.writeString(footballMinutes)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MatchEntry> = object : Parcelable.Creator<MatchEntry> {
            // Reads positionally, so each argument lines up with one write call above, and
            // swapping two strings would misassign fields without failing.
            override fun createFromParcel(source: Parcel): MatchEntry = MatchEntry(
                    source.readString(),
                    SportType.valueOf(source.readString()),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readLong(),
                    MatchStatus.valueOf(source.readString()),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString())

            override fun newArray(size: Int): Array<MatchEntry?> = arrayOfNulls(size)
        }
    }
}
