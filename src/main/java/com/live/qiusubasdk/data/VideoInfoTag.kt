/*
 * Holds one tag: a name and an integer type, parceled as one string then one int. VideoInfo embeds
 * tags by calling these methods directly.
 */
package com.live.qiusubasdk.data

import android.os.Parcel
import android.os.Parcelable

data class VideoInfoTag(
    var TagName: String,
    var TagType: Int
) : Parcelable {
    /**
     * Reads in write order: name, then type. The !! throws if the name read back is null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(TagName)
        parcel.writeInt(TagType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoInfoTag> {
        override fun createFromParcel(parcel: Parcel): VideoInfoTag {
            return VideoInfoTag(parcel)
        }

        override fun newArray(size: Int): Array<VideoInfoTag?> {
            return arrayOfNulls(size)
        }
    }
}
