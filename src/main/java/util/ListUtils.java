package util;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The item at index, or null when the list is null or too short. */
    public static <T> T getItem(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** A mutable list holding just item. */
    public static <T> List<T> singletonList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }
}
