/*
 * Null-safe checks that treat a null collection as empty: isEmpty gives true and sizeOf gives 0
 * for null.
 */
package app.util;

import java.util.Collection;

/** Null-safe collection checks. */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
