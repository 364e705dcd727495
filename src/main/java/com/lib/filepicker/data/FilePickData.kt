package com.lib.filepicker.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A picked file: its content uri and/or its file path. */
class FilePickData() : Parcelable {

    var uri: Uri? = null
    var filePath: String? = null

    /** The path if known, else the uri as text. */
    val pathOrUri: String?
        get() = if (!filePath.isNullOrEmpty()) filePath else uri?.toString()

    /** The last segment of the path or uri. */
    val fileName: String?
        get() = if (!filePath.isNullOrEmpty()) filePath!!.substringAfterLast('/') else uri?.lastPathSegment

    private constructor(parcel: Parcel) : this() {
        uri = parcel.readString()?.let { Uri.parse(it) }
        filePath = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uri?.toString())
        dest.writeString(filePath)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilePickData> = object : Parcelable.Creator<FilePickData> {
            override fun createFromParcel(source: Parcel): FilePickData = FilePickData(source)

            override fun newArray(size: Int): Array<FilePickData?> = arrayOfNulls(size)
        }
    }
}
