/*
 * Holds one video listing of text fields, three flags and five tag lists, and sends it across
 * Android Parcel boundaries. writeToParcel writes the fields in a fixed order, and the private
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order, so
 * both must be changed together. Tags are not parceled as objects; each one goes through
 * VideoInfoTag's own writeToParcel and CREATOR.
 */
package com.live.qiusubasdk.data

import android.os.Parcel
import android.os.Parcelable

data class VideoInfo(
    var title: String,
    var playCount: String = "",
    var duration: String = "",
    var desc: String = "",
    var score: String = "",
    var pubDate: String = "",
    var category: String = "",
    var episode: String = "",
    var isHot: Boolean = false,
    var isNew: Boolean = false,
    var isAd: Boolean = false,
    var url: String = "",
    var id: String = "",
    var imageUrl: String = "",
    var playCountText: String = "",
    var tags1: List<VideoInfoTag> = emptyList(),
    var tags2: List<VideoInfoTag> = emptyList(),
    var tags3: List<VideoInfoTag> = emptyList(),
    var tags4: List<VideoInfoTag> = emptyList(),
    var tags5: List<VideoInfoTag> = emptyList()
) : Parcelable {
    /**
     * Reads must follow writeToParcel exactly: eight strings, three ints as booleans, four
     * strings, then five counted tag lists. Each !! throws NullPointerException if a null string
     * is read, as happens when the parcel's layout does not match.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<VideoInfoTag>().apply {
            // The count comes first: a count of 2 reads two tags, and a count of 0 gives an empty
            // list, matching an emptyList default on the write side.
            repeat(parcel.readInt()) {
                add(VideoInfoTag.CREATOR.createFromParcel(parcel))
            }
        },
        mutableListOf<VideoInfoTag>().apply {
            repeat(parcel.readInt()) {
                add(VideoInfoTag.CREATOR.createFromParcel(parcel))
            }
        },
        mutableListOf<VideoInfoTag>().apply {
            repeat(parcel.readInt()) {
                add(VideoInfoTag.CREATOR.createFromParcel(parcel))
            }
        },
        mutableListOf<VideoInfoTag>().apply {
            repeat(parcel.readInt()) {
                add(VideoInfoTag.CREATOR.createFromParcel(parcel))
            }
        },
        mutableListOf<VideoInfoTag>().apply {
            repeat(parcel.readInt()) {
                add(VideoInfoTag.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(playCount)
        parcel.writeString(duration)
        parcel.writeString(desc)
        parcel.writeString(score)
        parcel.writeString(pubDate)
        parcel.writeString(category)
        parcel.writeString(episode)
        // Booleans travel as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isHot) 1 else 0)
        parcel.writeInt(if (isNew) 1 else 0)
        parcel.writeInt(if (isAd) 1 else 0)
        parcel.writeString(url)
        parcel.writeString(id)
        parcel.writeString(imageUrl)
        parcel.writeString(playCountText)
        // Tags are written inline, without class names, as size-prefixed lists
        parcel.writeInt(tags1.size)
        // Calling writeToParcel directly writes no type header, so the reader has to use
        // VideoInfoTag.CREATOR and not readParcelable.
        tags1.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(tags2.size)
        tags2.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(tags3.size)
        tags3.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(tags4.size)
        tags4.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(tags5.size)
        tags5.forEach { it.writeToParcel(parcel, flags) }
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The framework looks for a creator named CREATOR to rebuild parceled instances, so this
     * companion keeps that name.
     */
    companion object CREATOR : Parcelable.Creator<VideoInfo> {
        override fun createFromParcel(parcel: Parcel): VideoInfo {
            return VideoInfo(parcel)
        }

        /**
         * Gives an array of nulls that the caller fills in.
         */
        override fun newArray(size: Int): Array<VideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
