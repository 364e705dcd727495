/*
 * Postcard.withObject turns Extra into a JSON string stored under "data" in the extras, and the
 * test reads that string back. It then gets the serialization service by navigating to its path,
 * checks that the result is a SerializationServiceImpl, and parses the JSON into a new Extra. Both
 * fields, including the non-ASCII name, must come back equal.
 */
package com.smart.scan.route.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An object extra of a route goes out as JSON through the service found at /ar/service/serial and comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class SerializationServiceTest {

    public static class Extra {
        String name;
        int count;
    }

    @Test
    public void objectExtraRoundTrips() {
        Extra extra = new Extra();
        extra.name = "面积";
        extra.count = 3;
        Postcard postcard = ARouter.getInstance().build("/alipay/activity/debug").withObject("data", extra);
        // The stored extra is a plain string, which shows that the object went out serialized and
        // not as a reference.
        String json = postcard.getExtras().getString("data");

        Object service = ARouter.getInstance().build("/ar/service/serial").navigation();
        assertTrue(service instanceof SerializationServiceImpl);
        Extra back = ((SerializationService) service).parseObject(json, Extra.class);
        assertEquals("面积", back.name);
        assertEquals(3, back.count);
    }
}
