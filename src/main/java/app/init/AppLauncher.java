/*
 * Starts app initialization off the calling thread and then tries to stop the runtime's finalizer
 * watchdog daemon by reflection. launchAsync hands TaskExecutor a task that renames its thread and
 * runs AppInitializer.init while holding the AppLauncher class monitor. The task then releases the
 * monitor and calls the watchdog routine. fixFinalizerWatchdog and disableWatchdog both delegate
 * down to stopFinalizerWatchdog, which prints and swallows every failure, so launch goes on where
 * the runtime's internal classes or members differ.
 */
package app.init;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import executor.TaskExecutor;

public class AppLauncher {

    public static final String TAG = "Magician.MALike";

    public static final Object lock = new Object();

    public static synchronized void ensureInitialized() {
    }

    public static void fixFinalizerWatchdog() {
        disableWatchdog();
    }

    // 通过反射停止 FinalizerWatchdogDaemon：先清空其 thread 字段，失败时再调用 stop()
    public static void stopFinalizerWatchdog() {
        try {
            Class<?> watchdogClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = watchdogClass.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            // INSTANCE is static, so the receiver passed to get is null.
            Object instance = instanceField.get(null);

            try {
                // The thread field and the stop method are declared on the superclass, not on the
                // watchdog class itself.
                Class<?> daemonClass = watchdogClass.getSuperclass();
                if (daemonClass == null) {
                    return;
                }
                Field threadField = daemonClass.getDeclaredField("thread");
                threadField.setAccessible(true);
                threadField.set(instance, null);
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    Class<?> daemonClass = watchdogClass.getSuperclass();
                    if (daemonClass == null) {
                        return;
                    }
                    Method stopMethod = daemonClass.getDeclaredMethod("stop");
                    stopMethod.setAccessible(true);
                    stopMethod.invoke(instance);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void disableWatchdog() {
        stopFinalizerWatchdog();
    }

    public static void launchAsync() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // ensureInitialized is static synchronized and so locks this same class monitor,
                // which makes a concurrent call to it wait until init finishes.
                synchronized (AppLauncher.class) {
                    Thread.currentThread().setName("app-async-launcher");
                    AppInitializer.init();
                }
                fixFinalizerWatchdog();
            }
        });
    }
}
