package com.smart.scan.os.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The guard's loop on a looper thread of its own (the Robolectric test thread is the main looper, which the
 * Application leaves unguarded there): a throwing message goes to the handler and the next message still runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashInterceptorTest {

    @After
    public void tearDown() {
        CrashInterceptor.setExceptionHandler(null);
        ShadowPausedLooper.setIgnoreUncaughtExceptions(false);
    }

    @Test
    public void looperKeepsRunningAfterAnException() throws Exception {
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        List<Throwable> handled = new CopyOnWriteArrayList<>();
        CrashInterceptor.setExceptionHandler(e -> handled.add(e));
        Handler[] handler = new Handler[1];
        CountDownLatch ready = new CountDownLatch(1);
        CountDownLatch ranAfter = new CountDownLatch(1);
        Thread thread = new Thread(() -> {
            Looper.prepare();
            handler[0] = new Handler(Looper.myLooper());
            ready.countDown();
            CrashInterceptor.loopMainLooper();
        });
        thread.setDaemon(true);
        thread.start();
        assertTrue(ready.await(5, TimeUnit.SECONDS));
        handler[0].post(() -> {
            throw new IllegalStateException("boom");
        });
        handler[0].post(ranAfter::countDown);
        assertTrue(ranAfter.await(5, TimeUnit.SECONDS));
        assertEquals(1, handled.size());
        assertEquals("boom", handled.get(0).getMessage());
    }
}
