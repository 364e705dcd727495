package app.navigation

import com.smart.scan.report.OrderData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An object becomes a map under the names its JSON form uses (a serialized name included). */
@RunWith(RobolectricTestRunner::class)
class JsonMapperTest {

    @Test
    fun objectToMapByJsonNames() {
        val map = JsonMapper.toMap(OrderData(orderNo = "NO-9", limitedTimeS = "1"))

        assertEquals("NO-9", map["orderNo"])
        assertEquals("1", map["limitedTime"])
    }
}
