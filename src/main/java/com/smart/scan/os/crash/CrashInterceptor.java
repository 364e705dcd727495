/*
 * Keeps the main thread alive after uncaught exceptions. protectMainLooper posts loopMainLooper
 * onto the main looper, and loopMainLooper re-enters Looper.loop() after every throwable. Each
 * throwable goes first to the handler set through setExceptionHandler. If there is no handler, or
 * it returns false, and isIgnorable matches, exitApp runs 100 ms later; otherwise the loop simply
 * resumes.
 */
package com.smart.scan.os.crash;

import android.os.Handler;
import android.os.Looper;
import android.view.InflateException;

import androidx.annotation.NonNull;

import executor.TaskExecutor;

public class CrashInterceptor {
    public static UnCaughtExceptionHandler exceptionHandler;

    /**
     * A null throwable yields false. Otherwise this matches inflate failures, out-of-memory
     * errors, and messages that start with the activity-start failure text or contain the
     * wrong-thread view access text.
     */
    public static boolean isIgnorable(Throwable e) {
        if (e == null) {
            return false;
        } else {
            return e instanceof android.view.InflateException
                    || e instanceof OutOfMemoryError
                    || (e.getMessage() != null && e.getMessage().startsWith("Unable to start activity"))
                    || (e.getMessage() != null && e.getMessage().contains("Only the original thread that created a view hierarchy can touch its views"));
        }
    }

    /**
     * 实现主线程异常保护
     */
    public static void protectMainLooper() {
        // 直接将目标Handler指定为主线程的Handler。
        new Handler(Looper.getMainLooper()).post(CrashInterceptor::loopMainLooper);
    }

    /**
     * 主线程Looper，拦截导致异常的消息
     */
    public static void loopMainLooper() {
        // The enclosing while restarts Looper.loop() after each catch, so messages queued after a
        // failure still run and the method does not return.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                e.printStackTrace();
                // Exit shortly after when no handler consumed one of the listed exceptions
                if (exceptionHandler == null || !exceptionHandler.onHandleException(e)) {
                    if (isIgnorable(e)) {
                        TaskExecutor.postDelayed(CrashInterceptor::exitApp, 100L);
                    }
                }
            }
        }
    }

    public static void exitApp() {
        System.exit(0);
    }

    public static void setExceptionHandler(UnCaughtExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public interface UnCaughtExceptionHandler {
        boolean onHandleException(@NonNull Throwable throwable);
    }
}
