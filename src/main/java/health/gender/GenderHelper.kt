/*
 * Holds gender codes and a fixed default person record, plus helpers that check a code and map it
 * to a localized label through the app context.
 */
package health.gender

import com.lib.health.R
import com.lib.health.bean.PersonData
import app.init.ctx

/**
 * 性別工具類
 */
object GenderHelper {
    /** 未設置 */
    const val GENDER_UNKNOWN = 0
    /** 男 */
    const val GENDER_MALE = 1
    /** 女 */
    const val GENDER_FEMALE = 2

    /**
     * 默認的人員資料
     */
    private val DEFAULT_PERSON = PersonData(
        height = 170.0,
        weight = 65.0,
        birthday = "1994-06-06",
        age = 30,
        gender = GENDER_MALE
    )

    /**
     * 獲取默認人員資料
     */
    fun getDefaultPerson(): PersonData = DEFAULT_PERSON

    /**
     * 檢查性別是否有效
     * @param gender 性別值
     * @return true表示性別有效，false表示無效
     */
    fun isValidGender(gender: Int?): Boolean {
        // Only 1 or 2 pass; GENDER_UNKNOWN, null and any other number return false.
        return gender == GENDER_MALE || gender == GENDER_FEMALE
    }

    /**
     * 獲取性別文字顯示
     * @param gender 性別值
     * @return 男或女的性別文字，其他返回空字串
     */
    fun getGenderText(gender: Int?): String {
        // Null, 0 and any other code fall through to the empty string; for example, 2 reads
        // R.string.woman.
        return when (gender) {
            GENDER_MALE -> ctx().getString(R.string.man)
            GENDER_FEMALE -> ctx().getString(R.string.woman)
            else -> ""
        }
    }
}
