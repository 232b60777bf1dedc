package app.collection;

/**
 * 减少内存使用优化的map实现
 * 相同逻辑的map实现参考 {@link android.util.LongSparseArray}
 * @param <E> Value 类型
 */
public class LongKeyedMap<E> implements Cloneable {

    // 删除Value的哨兵
    private static final Object TOMBSTONE = new Object();

    // 是否需要整理数组
    private boolean needsCompaction = false;
    // Key值集合
    private long[] keys;
    // Value值集合
    private Object[] values;
    // 整理数组后的数组大小
    private int size;

    /**
     * Starts with room for 10 entries, rounded by idealLongArraySize.
     */
    public LongKeyedMap() {
        this(10);
    }

    public LongKeyedMap(int initialCapacity) {
        // Zero capacity shares the empty arrays; the first put or insert grows them.
        if (initialCapacity == 0) {
            keys = ContainerHelpers.EMPTY_LONGS;
            values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            int n = ContainerHelpers.idealLongArraySize(initialCapacity);
            keys = new long[n];
            values = new Object[n];
        }
    }

    // 数组整理，移除被删除无用值
    private void compact() {
        // Moves live entries left over tombstones and keeps their order, so the keys stay sorted.
        // Example: values [a, T, b] with size 3 become [a, b, null] with size 2.
        int n = this.size;
        long[] keys = this.keys;
        Object[] values = this.values;

        int o = 0;
        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    // 前移的
                    values[o] = val;
                    // 旧的位置置空
                    values[i] = null;
                }
                o++;
            }
        }

        this.needsCompaction = false;
        this.size = o;
    }

    public void put(long key, E value) {
        int size = this.size;
        // 对于顺序插入的优化
        if (size != 0 && key <= this.keys[size - 1]) {
            // A key equal to or below the largest one may replace an entry or land mid-array, so
            // it needs the binary search.
            insert(key, value);
            return;
        }

        // Compacting first may free a slot and avoid growing the arrays.
        if (this.needsCompaction && size >= this.keys.length) {
            compact();
        }

        // Read again here because compact may have lowered size.
        int pos = this.size;
        // 可能需要自动扩容
        if (pos >= keys.length) {
            int n = ContainerHelpers.idealLongArraySize(pos + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            // Whole arrays are copied; slots past size are never read.
            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        this.size = pos + 1;
    }

    /**
     * 清空
     */
    public void clear() {
        // Only values are cleared; stale keys past size are never read.
        int n = this.size;
        Object[] values = this.values;

        // 清空数据，防止内存泄露
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        this.size = 0;
        this.needsCompaction = false;
    }

    /**
     * @return a copy of all the key/value pairs in this array.
     */
    @Override
    public LongKeyedMap<E> clone() {
        // The arrays are copied, so adding or removing in one map does not affect the other, but
        // the value objects are shared. Pending tombstones and the compaction flag are carried
        // over.
        LongKeyedMap<E> clone = null;
        try {
            clone = (LongKeyedMap<E>) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException cnse) {
            // Cannot happen, since this class implements Cloneable.
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * 检查是否含有指定key值
     * @param key 指定的key
     * @return true为有，否则无
     */
    public boolean containsKey(long key) {
        return this.indexOfKey(key) >= 0;
    }

    /**
     * 获取指定key的value
     * @param key 指定的key
     * @return 对应的value，否则null
     */
    public E get(long key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(long key, E valueIfKeyNotFound) {
        // No compaction is needed here: a deleted key still has its slot and is reported as
        // missing through its tombstone.
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i < 0 || values[i] == TOMBSTONE) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * 获取指定key值的索引
     * @param key 指定的key值
     * @return 该key所在的索引，否则负数
     */
    public int indexOfKey(long key) {
        // Compacts first so the returned index matches keyAt and valueAt.
        if (this.needsCompaction) {
            compact();
        }

        return ContainerHelpers.binarySearch(this.keys, this.size, key);
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * map stores.
     *
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>index(0)</code> will return the
     * smallest key and <code>index(size()-1)</code> will return the largest
     * one.</p>
     */
    public long keyAt(int index) {
        // Compacts first so the index counts only live entries.
        if (this.needsCompaction) {
            compact();
        }

        return this.keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void insert(long key, E value) {
        int i = ContainerHelpers.binarySearch(this.keys, this.size, key);

        // key已存在
        if (i >= 0) {
            // This also restores a deleted key, since its slot still holds the key.
            this.values[i] = value;
            return;
        }

        // 当前key不存在，根据排序插入的位置
        i = ~i;

        // 当前插入位置可以被覆盖的，直接覆盖
        if (i < this.size && this.values[i] == TOMBSTONE) {
            // The key at i is larger than the new key, so writing here keeps the order. Example:
            // keys [1, 3, 5] with 3 deleted; inserting 2 gives [1, 2, 5].
            this.keys[i] = key;
            this.values[i] = value;
            return;
        }

        // 数组未分配足空间，尝试整理数组
        if (this.needsCompaction && this.size >= this.keys.length) {
            // Compaction moves entries, so the insertion point is searched again.
            compact();
            // 定位新的位置
            i = ~ContainerHelpers.binarySearch(this.keys, this.size, key);
        }

        // 整理完成后仍然数组空间不足
        if (this.size >= keys.length) {
            int n = ContainerHelpers.idealLongArraySize(this.size+1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

            this.keys = nkeys;
            this.values = nvalues;
        }

        // Shifts the tail right by one to open slot i; nothing moves when appending at the end.
        if (this.size - i != 0) {
            System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
            System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
        }

        this.keys[i] = key;
        this.values[i] = value;
        this.size++;
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(long key) {
        // Marks the slot instead of shifting; the entry is dropped on the next compact.
        int i = ContainerHelpers.binarySearch(this.keys, this.size, key);

        if (i >= 0) {
            if (this.values[i] != TOMBSTONE) {
                this.values[i] = TOMBSTONE;
                this.needsCompaction = true;
            }
        }
    }

    /**
     * Removes the mapping at the given index.
     */
    public void removeAt(int index) {
        // No compaction happens here, so indices taken earlier stay valid until the next size,
        // keyAt, valueAt or indexOfKey.
        if (this.values[index] != TOMBSTONE) {
            this.values[index] = TOMBSTONE;
            this.needsCompaction = true;
        }
    }

    /**
     * Returns the number of key-value mappings that this map
     * currently stores.
     */
    public int size() {
        // Compacts so the count excludes deleted entries.
        if (needsCompaction) {
            compact();
        }

        return this.size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * map stores.
     *
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    public E valueAt(int index) {
        if (this.needsCompaction) {
            compact();
        }

        return (E) this.values[index];
    }

    /**
     * Provides a representation of the mappings in this map in the
     * format <code>{<em>key</em>=<em>value</em>, ...}</code>.
     */
    @Override
    public String toString() {
        // size() compacts first, so the loop can use this.size directly.
        if (size() <= 0) {
            return "{}";
        }

        // 28 characters per entry is only a starting capacity.
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A map holding itself is printed as a placeholder, which avoids endless recursion.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
