/*
 * Generic collection helpers taking caller-supplied test callbacks; size() treats null as empty,
 * and removal edits the collection through its own iterator.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {
    /**
     * Null means no match, an empty or null collection, or a matched null element.
     */
    public static <T> T findFirst(Collection<T> collection, ItemPredicate<T> predicate) {
        if (size(collection) == 0) {
            return null;
        }
        for (T item : collection) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    public static <T> boolean isIndexOutOfBounds(Collection<T> collection, int index) {
        return index >= collection.size() || index < 0;
    }

    public static <T> int size(Collection<T> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The collection must be non-null and its iterator must support remove().
     */
    public static <T> void removeIf(Collection<T> collection, ItemFilter<T> itemFilter) {
        Iterator<T> iter = collection.iterator();
        while (iter.hasNext()) {
            if (itemFilter.test(iter.next())) {
                iter.remove();
            }
        }
    }

    public interface ItemPredicate<T> {
        boolean test(T obj);
    }

    public interface ItemFilter<T> {
        boolean test(T obj);
    }
}
