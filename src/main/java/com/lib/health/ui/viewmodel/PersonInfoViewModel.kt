/*
 * State of the person page (gender, birthday, weight, height) as LiveData, seeded from the routed
 * PersonData. save keeps the person (key-value file "health", key "person", as JSON), tells the
 * open pages through a PersonInfoEvent and closes the page.
 */
package com.lib.health.ui.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.lib.health.bean.PersonData
import health.gender.GenderHelper
import health.person.PersonInfoEvent
import org.greenrobot.eventbus.EventBus
import utils.KeyValueStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PersonInfoViewModel : BaseViewModel() {

    private val gender = MutableLiveData<Int>()
    private val birthday = MutableLiveData<Long>()
    private val weight = MutableLiveData<Double>()
    private val height = MutableLiveData<Double>()

    fun loadingData(): LiveData<Boolean> = getLoading()
    fun genderData(): LiveData<Int> = gender
    fun birthdayData(): LiveData<Long> = birthday
    fun weightData(): LiveData<Double> = weight
    fun heightData(): LiveData<Double> = height

    /** Seeds the state from the routed person, else the saved one, else the default person. */
    fun initData(personData: PersonData?) {
        val p = personData ?: savedPerson() ?: GenderHelper.getDefaultPerson()
        gender.value = p.gender
        birthday.value = parseDay(p.birthday)
        weight.value = p.weight
        height.value = p.height
    }

    fun currentGender(): Int = gender.value ?: GenderHelper.GENDER_UNKNOWN

    fun updateGender(value: Int?) {
        gender.value = value ?: GenderHelper.GENDER_UNKNOWN
    }

    fun currentBirthday(): Long = birthday.value ?: System.currentTimeMillis()

    fun updateBirthday(value: Long) {
        birthday.value = value
    }

    fun save(activity: Activity, gender: Int, birthday: Long, weight: Double, height: Double) {
        val person = PersonData(height, weight, DAY.format(birthday), ageAt(birthday), gender)
        KeyValueStore.putString(FILE, KEY, Gson().toJson(person))
        EventBus.getDefault().post(PersonInfoEvent(person))
        activity.finish()
    }

    companion object {
        private const val FILE = "health"
        private const val KEY = "person"
        private val DAY = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        /** The person saved last, or null before any save. */
        fun savedPerson(): PersonData? {
            val json = KeyValueStore.getString(FILE, KEY, "")
            return if (json.isEmpty()) null else Gson().fromJson(json, PersonData::class.java)
        }

        private fun parseDay(day: String?): Long =
            runCatching { DAY.parse(day!!)!!.time }.getOrDefault(System.currentTimeMillis())

        /** Whole years from the birthday to today. */
        private fun ageAt(birthday: Long): Int {
            val born = Calendar.getInstance().apply { timeInMillis = birthday }
            val now = Calendar.getInstance()
            var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
            if (now.get(Calendar.MONTH) * 32 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 32 + born.get(Calendar.DAY_OF_MONTH)) age--
            return age.coerceAtLeast(0)
        }
    }
}
