/*
 * Keeps one process-wide set of okhttp Calls guarded by the instance's lock, so add, remove and
 * cancelAll may be called from any thread. clearRequests is static, takes no lock, and only
 * deletes entries in the app's upgrade folder.
 */
package downloadtask;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Call;

/**
 * The running package downloads, and the files earlier downloads left in the upgrade folder.
 */
public final class ThreadUtils {
    private static final ThreadUtils INSTANCE = new ThreadUtils();
    /**
     * A HashSet, so adding the same Call twice keeps a single entry.
     */
    private final Set<Call> calls = new HashSet<>();

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Call call) {
        calls.add(call);
    }

    public synchronized void remove(Call call) {
        calls.remove(call);
    }

    /**
     * Deletes the packages of earlier versions from the upgrade folder.
     */
    public static void clearRequests(Context context) {
        // listFiles returns null when the folder is missing or cannot be read.
        File[] files = new File(context.getFilesDir(), "upgrade").listFiles();
        if (files != null) {
            for (File file : files) {
                // delete removes files and empty folders only, and its false result is ignored.
                file.delete();
            }
        }
    }

    public synchronized void cancelAll(boolean includeRunning) {
        Iterator<Call> it = calls.iterator();
        while (it.hasNext()) {
            Call call = it.next();
            // With includeRunning false, only calls not yet executed are cancelled and dropped,
            // and calls already started stay in the set.
            if (includeRunning || !call.isExecuted()) {
                call.cancel();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                it.remove();
            }
        }
    }
}
