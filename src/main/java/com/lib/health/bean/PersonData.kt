/*
 * Carries a person's body data between screens as a Parcelable: writeToParcel writes the five
 * fields in a fixed order, and CREATOR reads them back in that same order through the constructor.
 */
package com.lib.health.bean

import android.os.Parcel
import android.os.Parcelable

/** The person a health check is for: height (cm), weight (kg), birthday (yyyy-MM-dd), age, gender. */
class PersonData(
    var height: Double = 0.0,
    var weight: Double = 0.0,
    var birthday: String? = null,
    var age: Int = 0,
    var gender: Int = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(height)
        dest.writeDouble(weight)
        dest.writeString(birthday)
        dest.writeInt(age)
        dest.writeInt(gender)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonData> = object : Parcelable.Creator<PersonData> {
            // Reads must follow writeToParcel's order exactly (height, weight, birthday, age,
            // gender), or values land silently in the wrong fields.
            override fun createFromParcel(source: Parcel): PersonData = PersonData(
                source.readDouble(), source.readDouble(), source.readString(), source.readInt(), source.readInt()
            )

            override fun newArray(size: Int): Array<PersonData?> = arrayOfNulls(size)
        }
    }
}
