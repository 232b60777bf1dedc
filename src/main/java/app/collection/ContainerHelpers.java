package app.collection;

/**
 * Array helpers for LongKeyedMap.
 */
class ContainerHelpers {

    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * A capacity of at least need longs whose array size in bytes, with the 12-byte array header,
     * is a power of two.
     */
    static int idealLongArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need * 8 <= (1 << i) - 12) {
                return ((1 << i) - 12) / 8;
            }
        }
        return need;
    }

    /**
     * The index of value among the first size sorted keys, or the bitwise complement of the index
     * where it would be inserted.
     */
    static int binarySearch(long[] keys, int size, long value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midVal = keys[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
