/*
 * Carries an account's credentials, token and user ID between Android components as a Parcelable.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

data class TempAccount(
    var account: String,
    var password: String,
    var token: String,
    var userID: String
) : Parcelable {
    /**
     * Writes the four strings in field order; createFromParcel must read them back in this same
     * order, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        parcel.writeString(password)
        parcel.writeString(token)
        parcel.writeString(userID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TempAccount> {
        override fun createFromParcel(parcel: Parcel): TempAccount {
            // Reads in the order writeToParcel wrote; each !! throws if a string comes back null.
            return TempAccount(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TempAccount?> {
            return arrayOfNulls(size)
        }
    }
}
