/*
 * Calls the result APIs against the server that StandInRule provides. It adds two results under
 * different features, then lists one feature and expects only that feature's record. Finally it
 * deletes the record twice and checks that the list is empty.
 */
package com.lib.bizcommon.api

import com.lib.bizcommon.bean.FetchResultListReqData
import com.smart.scan.api.StandInRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Feature-result records on the server: add, list by feature, delete; deleting again fails. */
@RunWith(RobolectricTestRunner::class)
class ResultsRequestTest {

    /**
     * Kotlin puts the annotation on the getter, because JUnit reads rules only from public fields
     * or methods.
     */
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun addedResultIsListedUntilDeleted() = runBlocking {
        val id = apiAddOneResult("HEALTH_HR", 1_700_000_000_000, mapOf("beats" to 72)).data!!
        // A record under another feature; the HEALTH_HR listing must leave it out, which is why
        // single() holds.
        apiAddOneResult("HEALTH_BP", 1_700_000_000_001, mapOf("high" to 120))

        val listed = apiFetchResultList(FetchResultListReqData("HEALTH_HR")).data!!
        assertEquals(id, listed.list!!.single().id)
        assertTrue(listed.list!!.single().json!!.contains("72"))

        assertTrue(apiDelOneResult(id).isOk)
        assertEquals(404, apiDelOneResult(id).code)
        assertEquals(0, apiFetchResultList(FetchResultListReqData("HEALTH_HR")).data!!.total)
    }
}
