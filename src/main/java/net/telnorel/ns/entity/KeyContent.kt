/*
 * Wraps a single string key and makes it Parcelable: writeToParcel stores only the key, and
 * Creator rebuilds the object by reading that one string back.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class KeyContent(@SerializedName("key") val key: String): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KeyContent> = Creator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(key)
        }
    }

    class Creator : Parcelable.Creator<KeyContent> {
        override fun createFromParcel(source: Parcel): KeyContent {
            // Reads exactly the one string written by writeToParcel, so the two sides must stay in
            // step.
            return KeyContent(source.readString())
        }

        override fun newArray(size: Int): Array<KeyContent?> = arrayOfNulls(size)
    }
}
