package health.person

import com.lib.health.bean.PersonData

/**
 * 攜帶人員資料的事件
 */
data class PersonInfoEvent(var personData: PersonData)
