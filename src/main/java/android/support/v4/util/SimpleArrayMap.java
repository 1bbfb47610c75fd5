/*
 * Stores map entries in two arrays kept in step: lookups binary-search the sorted hash array, then
 * compare keys across the run of equal hashes, and put and removeAt shift both arrays to keep that
 * order. Capacity changes by reallocating. Every reallocation follows the same order: save the old
 * arrays, call allocArrays, copy the entries, then hand the old arrays to freeArrays. Arrays of
 * capacity 4 or 8 are recycled through two static pools shared by all instances. A negative index
 * from a lookup encodes an insertion point with ~, which put decodes. equals accepts any
 * java.util.Map.
 */
package android.support.v4.util;

import java.util.Map;

/**
 * Map kept in parallel arrays. mHashes holds key hashes, ordered so that equal hashes sit next to
 * each other. mArray holds each key at 2i and its value at 2i+1. mSize is the entry count. Only
 * the static pools are locked; instance state is not.
 */
public class SimpleArrayMap {

    // 缓存长度为4的数组
    static Object[] mBaseCache;
    /**
     * Number of arrays chained in mBaseCache; freeArrays stops pushing at 10 and allocArrays
     * decrements it on each pop.
     */
    static int mBaseCacheSize;

    // 缓存长度为8的数组
    static Object[] mTwiceBaseCache;
    /**
     * Same count for the mTwiceBaseCache chain, also capped at 10.
     */
    static int mTwiceBaseCacheSize;

    //回收hash数组和key-value数组，每个池子最多缓存10组
    private static void freeArrays(int[] hashes, Object[] array, int size) {
        // Only hash arrays of length 4 or 8 are pooled; others are left to the garbage collector.
        // Each pool is a chain through slot 0 and holds at most 10 entries. Slots past the first mSize
        // pairs are already null, so only those pairs are cleared.
        if (hashes.length == 8) {
            synchronized (ArrayMap.class) {
                // The cap check and the push run under one lock, so two threads freeing at once
                // cannot both push an eleventh array.
                if (mTwiceBaseCacheSize < 10) {
                    //key-value数组中第一个元素存的是下一组数组（和一般的简单的链表类似）
                    array[0] = mTwiceBaseCache;
                    //key-value数组中第二个元素存的是hash数组
                    array[1] = hashes;
                    //其余元素置为空
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        // For size 3 this clears slots 5 down to 2; slots 0 and 1 are overwritten
                        // by the pool link and the hash array just above.
                        array[i] = null;
                    }
                    //更新池子的链表头
                    mTwiceBaseCache = array;
                    mTwiceBaseCacheSize++;
                }
            }
        } else if (hashes.length == 4) {
            synchronized (ArrayMap.class) {
                if (mBaseCacheSize < 10) {
                    array[0] = mBaseCache;
                    array[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    mBaseCache = array;
                    mBaseCacheSize++;
                }
            }
        }
    }

    //申请数组，长度为4或8时优先从池子中取
    private void allocArrays(int size) {
        // size is an entry count, not a slot count. Only exactly 4 or 8 can come from a pool; any
        // other value falls through to a fresh allocation of exactly that size. The current
        // mHashes and mArray are overwritten, so callers must keep references to them first.
        if (size == 8) {
            synchronized (ArrayMap.class) {
                if (mTwiceBaseCache != null) {
                    Object[] array = mTwiceBaseCache;
                    // Pops the pool head: slot 0 links to the next pooled array and slot 1 holds
                    // its hash array. Both slots are cleared before use.
                    mArray = array;
                    mTwiceBaseCache = (Object[]) array[0];
                    mHashes = (int[]) array[1];
                    // Without this, keyAt(0) and valueAt(0) on the new map would return the pool
                    // link and the old hash array.
                    array[1] = array[0] = null;
                    mTwiceBaseCacheSize--;
                    return;
                }
            }
        } else if (size == 4) {
            synchronized (ArrayMap.class) {
                if (mBaseCache != null) {
                    Object[] array = mBaseCache;
                    mArray = array;
                    mBaseCache = (Object[]) array[0];
                    mHashes = (int[]) array[1];
                    array[1] = array[0] = null;
                    mBaseCacheSize--;
                    return;
                }
            }
        }

        //池子中没有可用的数组时，新建hash数组和key-value数组
        mHashes = new int[size];
        // mArray is twice as long because each entry takes a key slot and a value slot; capacity 4
        // gives 8 slots.
        mArray = new Object[size << 1];
    }

    //hash数组
    int[] mHashes;

    //key数组和value数组在这里做了合并操作
    Object[] mArray;


    //存储的元素个数，不是数组的长度
    int mSize;

    public SimpleArrayMap() {
        // Starts with the shared empty arrays and allocates nothing until the first put replaces them.
        mHashes = ContainerHelpers.EMPTY_INTS;
        mArray = ContainerHelpers.EMPTY_OBJECTS;
        mSize = 0;
    }


    //查找key为null的元素的索引
    int indexOfNull() {
        // Null keys are stored under hash 0. Non-null keys can also hash to 0, so the whole run of
        // zero hashes is scanned for a null key.
        final int N = mSize;
        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1;
        }
        //二分查找hash值为0的位置
        int index = ContainerHelpers.binarySearch(mHashes, N, 0);
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }

        // If the key at the returned index matches, that's what we want.
        if (null == (mArray[index << 1])) {
            // The binary search may land anywhere inside a run of zero hashes, so this first check
            // is only a fast path.
            return index;
        }

        // Search for a matching key after the index.
        int end;
        // end stops just past the run of equal hashes. On a miss, ~end is negative even for 0, and
        // put recovers it with ~: end 3 gives -4, and ~(-4) is 3.
        for (end = index + 1; end < N && mHashes[end] == 0; end++) {
            if (null == (mArray[end << 1])) return end;
        }

        // Search for a matching key before the index.
        //再往前面找null
        for (int i = index - 1; i >= 0 && mHashes[i] == 0; i--) {
            if (null == (mArray[i << 1])) {
                return i;
            }
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go.  We use the end of the
        // hash chain to reduce the number of array entries that will
        // need to be copied when inserting.
        return ~end;
    }


    //获取某个key的索引
    public int indexOfKey(Object key) {
        //如果key是null，则特殊处理这种情况
        return key == null ? indexOfNull() : indexOf(key, key.hashCode());
    }


    //回收当前数组，恢复为空
    public void clear() {
        // With mSize 0 nothing is released, so arrays reserved by ensureCapacity on an empty map
        // keep their capacity.
        if (mSize != 0) {
            //将数组放回池子中
            freeArrays(mHashes, mArray, mSize);
            mHashes = ContainerHelpers.EMPTY_INTS;
            mArray = ContainerHelpers.EMPTY_OBJECTS;
            mSize = 0;
        }
    }

    //扩容，保证至少能存放minimumCapacity个元素
    public void ensureCapacity(int minimumCapacity) {
        // Only grows; a smaller minimum does nothing.
        if (mHashes.length < minimumCapacity) {
            final int[] ohashes = mHashes;
            final Object[] oarray = mArray;
            // The new capacity is exactly minimumCapacity. A request for 4 or 8 may reuse a pooled
            // pair.
            allocArrays(minimumCapacity);
            if (mSize > 0) {
                //将原来hash数组的大小为size的内容拷贝到新的
                System.arraycopy(ohashes, 0, mHashes, 0, mSize);
                //key和value各占一位，所以乘2
                System.arraycopy(oarray, 0, mArray, 0, mSize << 1);
            }
            // The old arrays go back to the pool after copying and must not be used afterwards.
            freeArrays(ohashes, oarray, mSize);
        }
    }

    //找map中索引为index的key
    public Object keyAt(int index) {
        // index must lie in 0 to size() - 1; nothing here checks it. Entry 2, for example, reads
        // slot 4.
        return mArray[index << 1];
    }

    public Object valueAt(int index) {

        //key和value合并为一个数组，value在奇数位
        return mArray[(index << 1) + 1];
    }

    //替换索引为index的value，返回原来的value
    public Object setValueAt(int index, Object value) {
        // Entry 2 maps to slot 5. The key and its position in mHashes stay the same, so sort order
        // is not affected.
        final int valueIndex = (index << 1) + 1;
        final Object old = mArray[valueIndex];
        mArray[valueIndex] = value;
        return old;
    }


    //根据value查找在hashes数组中的下标，数组中偶数位存放key值，因为遍历只遍历基数位
    //所以最后的value对应的键索引=当前value值的索引÷2
    int indexOfValue(Object value) {
        // Linear scan of the value slots. Returns the first match's entry index, or -1 if there is
        // none.
        final int N = mSize * 2;
        final Object[] array = mArray;
        // A null value is matched with == because equals cannot be called on null.
        if (value == null) {
            //元素for中只遍历了基数位
            for (int i = 1; i < N; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (int i = 1; i < N; i += 2) {
                if (value.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        // A null key counts as present only when one was stored with put(null, ...).
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        // This is a linear scan over all values, unlike the binary search used for keys.
        return indexOfValue(value) >= 0;
    }


    //根据key和它的hash值查找索引
    int indexOf(Object key, int hash) {
        //先使用二分查，获取key值为hash的索引，有可能key是由于hashcode碰撞导致的hash相同
        final int N = mSize;
        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1;
        }

        // The search relies on the first N hashes being in ascending order, which put keeps by
        // inserting at the decoded position.
        int index = ContainerHelpers.binarySearch(mHashes, N, hash);
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }

        // If the key at the returned index matches, that's what we want.
        if (key.equals(mArray[index << 1])) {
            return index;
        }

        // Search for a matching key after the index.
        int end;
        // Keys whose hashCode collide sit next to each other, so only this run is compared with
        // equals.
        for (end = index + 1; end < N && mHashes[end] == hash; end++) {
            if (key.equals(mArray[end << 1])) return end;
        }

        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && mHashes[i] == hash; i--) {
            // The backward scan covers matches stored before the entry where the binary search
            // landed.
            if (key.equals(mArray[i << 1])) {
                return i;
            }
        }

        // Key not found -- return negative value indicating where a
        // new entry for this key should go.  We use the end of the
        // hash chain to reduce the number of array entries that will
        // need to be copied when inserting.
        //当找不到时，返回的是hashcode相同的元素的最后的一各个元素的下标索引的取反数
        return ~end;
    }


    //如果当前key有对应的value，则删除，返回老的value的值
    public Object remove(Object key) {
        // A null result means either that the key was absent or that it mapped to null;
        // containsKey tells the two apart.
        final int index = indexOfKey(key);
        if (index >= 0) {
            return removeAt(index);
        }
        return null;
    }

    //元素个数
    public int size() {
        return mSize;
    }


    public boolean isEmpty() {
        // mSize never goes below 0, so this is the same as mSize == 0.
        return mSize <= 0;
    }


    //删除索引为index的元素，将其余的数都换下位
    public Object removeAt(int index) {
        //首先拿到value的值
        final Object old = mArray[(index << 1) + 1];
        // Removing the last entry returns both arrays to the pool and reverts to the shared empty
        // arrays.
        if (mSize <= 1) {
            //Now empty.
            //表示和clear方法一样
            freeArrays(mHashes, mArray, mSize);
            mHashes = ContainerHelpers.EMPTY_INTS;
            mArray = ContainerHelpers.EMPTY_OBJECTS;
            mSize = 0;
        } else {
            //数组过大时缩容
            if ((mHashes.length > 8) && (mSize < (mHashes.length / 3))) {
                // Shrinks when capacity is above 8 and under a third is used. The new capacity is
                // 8, or 1.5 × size above 8; e.g. capacity 30 with 9 entries becomes 13.
                int n = 8;
                if (mSize > 8) {
                    n = mSize + (mSize >> 1);
                }
                final int[] ohashes = mHashes;
                final Object[] oarray = mArray;
                // With n of 8 the pair may come from a pool. The old arrays are longer than 8, so
                // freeArrays would not pool them and they are left unreferenced.
                allocArrays(n);

                // Decrementing first makes mSize - index the count of entries after the removed one.
                --mSize;
                if (index > 0) {
                    // Entries before index keep their positions in the smaller arrays.
                    System.arraycopy(ohashes, 0, mHashes, 0, index);
                    System.arraycopy(oarray, 0, mArray, 0, index << 1);
                }
                if (index < mSize) {
                    // Entries after index move down one place. Index 2 of 5 entries, for example,
                    // copies old 3 and 4 to new 2 and 3.
                    System.arraycopy(ohashes, index + 1, mHashes, index, mSize - index);
                    System.arraycopy(oarray, (index + 1) << 1, mArray, index << 1,
                            (mSize - index) << 1);
                }
            } else {
                // Capacity is kept in this branch and the entries are shifted within the same
                // arrays.
                mSize--;
                if (index < mSize) {
                    System.arraycopy(mHashes, index + 1, mHashes, index, mSize - index);
                    System.arraycopy(mArray, (index + 1) << 1, mArray, index << 1,
                            (mSize - index) << 1);
                }
                // Clears the vacated last pair so the removed key and value are not retained.
                mArray[mSize << 1] = null;
                mArray[(mSize << 1) + 1] = null;
            }
        }
        return old;
    }

    //添加方法
    public Object put(Object key, Object value) {
        int index;
        final int hash;
        // Null keys always use hash 0, matching the lookup in indexOfNull().
        if (key == null) {
            //hash的值一直都是0
            hash = 0;
            // A null key searches the zero-hash run for a stored null key.
            index = indexOfNull();
        } else {
            hash = key.hashCode();
            // A negative result means the key is absent and encodes where it belongs at the end of
            // its hash run.
            index = indexOf(key, hash);
        }
        if (index >= 0) {
            //如果在数组中找到了相同的key，则在key-values数组中更新元素，然后直接返回
            index = (index << 1) + 1;
            //将原来的value值保存
            final Object old = mArray[index];
            //将当前的value放入到集合中
            mArray[index] = value;
            return old;
        }

        //没有找到相同的key
        index = ~index;
        // Growth happens only when full. For example, 8 entries grow to 12, 4 to 8, and 0 to 4.
        if (mSize >= mHashes.length) {
            //扩容：不足4个时为4，不足8个时为8，否则扩大为1.5倍
            int n = mSize >= 8 ? (mSize + (mSize >> 1)) : (mSize >= 4 ? 8 : 4);
            final int[] ohashes = mHashes;
            final Object[] oarray = mArray;
            // The old references are saved above because allocArrays overwrites both fields.
            allocArrays(n);
            // The old arrays are full (mSize equals their length), so copying them whole moves
            // exactly mSize entries.
            if (mHashes.length > 0) {
                System.arraycopy(ohashes, 0, mHashes, 0, ohashes.length);
                System.arraycopy(oarray, 0, mArray, 0, oarray.length);
            }
            //回收旧数组
            freeArrays(ohashes, oarray, mSize);
        }

        //后移元素，空出index位置
        if (index < mSize) {
            // Shifts the tail right by one entry to open the insert slot; mArray moves two slots
            // per entry.
            System.arraycopy(mHashes, index, mHashes, index + 1, mSize - index);
            System.arraycopy(mArray, index << 1, mArray, (index + 1) << 1,
                    (mSize - index) << 1);
        }
        // Writing the hash at the decoded position keeps mHashes ascending for the next binary
        // search.
        mHashes[index] = hash;
        mArray[index << 1] = key;
        mArray[(index << 1) + 1] = value;
        mSize++;
        // null is returned for a new key, the same as when replacing a stored null value.
        return null;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Compares with any Map by size, then by each key's value. A null value must match a key
        // that is present on the other side. NullPointerException or ClassCastException from the
        // other map counts as not equal.
        if (object instanceof Map) {
            Map<?, ?> rhs = (Map<?, ?>) object;
            // Different sizes settle the answer before any lookups are made.
            if (size() != rhs.size()) {
                return false;
            }
            try {
                int index = 0;
                while (index < mSize) {
                    Object key = keyAt(index);
                    Object mine = valueAt(index);
                    // rhs.get may throw for a null key or a key of the wrong type; the catches
                    // below turn that into false.
                    Object theirs = rhs.get(key);
                    if (mine == null) {
                        if (theirs != null || !rhs.containsKey(key)) {
                            return false;
                        }
                    } else if (!mine.equals(theirs)) {
                        return false;
                    }
                    index += 1;
                }
                return true;
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    public Object get(Object key) {
        final int index = indexOfKey(key);
        // Returns null both for a missing key and for a key stored with a null value.
        return index >= 0 ? mArray[(index << 1) + 1] : null;
    }

    @Override
    public int hashCode() {
        // Sum of key hash XOR value hash over all entries, the same form Map.hashCode uses, so an
        // equal Map gives the same result. A null key contributes hash 0.
        int[] array = mHashes;
        Object[] keyValueArrayValues = mArray;

        int todoMapSize = mSize;
        int hashCodeResult = 0;
        int index = 0;
        // keyValueIndex steps 1, 3, 5 in step with index, so it always points at entry index's
        // value slot. mHashes already holds each key's hashCode, so keys are not rehashed.
        for ( int keyValueIndex = 1; index < todoMapSize; keyValueIndex += 2) {
            Object newArrayValue = keyValueArrayValues[keyValueIndex];
            int newArrayKey = array[index];
            //key的hash值异或上value的hashcode值，value为null时为0
            hashCodeResult += (newArrayKey ^ (newArrayValue == null ? 0 : newArrayValue.hashCode()));
            index += 1;
        }
        return hashCodeResult;
    }

    @Override
    public String toString() {
        //我们知道当size为0的时候，是isEmpty的
        if (isEmpty()) {
            return "{}";
        }
        // The builder starts at 28 characters per entry, 84 for three entries, and grows if more
        // are needed.
        StringBuilder sb = new StringBuilder(mSize * 28);
        sb.append('{');
        for (int i = 0; i < mSize; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object key = keyAt(i);
            // A map that contains itself prints a marker instead of recursing without end.
            if (key != this) {
                sb.append(key);
            } else {
                sb.append("(this Map)");
            }
            sb.append('=');
            Object value = valueAt(i);
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');

        return sb.toString();
    }
}
