/*
 * Holds one banner's title, linked article id, image URL, type, id and description, and moves it
 * between Android components as a Parcelable. writeToParcel writes six strings in a fixed order,
 * with the type stored by its enum name. CREATOR reads them back by position, so any change to the
 * fields or their order must be made on both sides.
 */
package net.telnorel.ns.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @property bannerID banner id
 * @property title banner 檔頭
 * @property articleID banner連結的文章id, 可為空
 * @property imageURL banner image url
 * @property type[NoticeType] banner類型
 */
data class BannerEntry(
    var title: String = "",
    var articleID: String = "",
    var imageURL: String = "",
    var type: NoticeType,
    var bannerID: String = "",
    var desc: String? = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BannerEntry> = object : Parcelable.Creator<BannerEntry> {

            // Only desc may come back null. NoticeType.valueOf throws if the stored name no longer
            // matches a constant.
            override fun createFromParcel(parcel: Parcel): BannerEntry {
                return BannerEntry(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    NoticeType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<BannerEntry?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(articleID)
        parcel.writeString(imageURL)
        // Storing the name, not the ordinal, keeps parcels readable when constants are reordered.
        parcel.writeString(type.name)
        parcel.writeString(bannerID)
        parcel.writeString(desc)
    }

    override fun describeContents() = 0

}
