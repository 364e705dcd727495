package arutil;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the AR module.
 */
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Closes the stream, ignoring a null one and any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do: the stream is being dropped
        }
    }
}
