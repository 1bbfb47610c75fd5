package android.support.v4.d;

import java.util.Map;

/**
 * Map kept in parallel arrays. f holds key hashes, ordered so that equal hashes sit next to each
 * other. g_2 holds each key at 2i and its value at 2i+1. h is the entry count. Only the static
 * pools are locked; instance state is not.
 */
public class m {

    // 缓存长度为4的数组
    static Object[] b;
    static int c_2;

    // 缓存长度为8的数组
    static Object[] d;
    static int e;

    //回收hash数组和key-value数组，每个池子最多缓存10组
    private static void a(int[] hashes, Object[] array, int size) {
        // Only hash arrays of length 4 or 8 are pooled; others are left to the garbage collector.
        // Each pool is a chain through slot 0 and holds at most 10 entries. Slots past the first h
        // pairs are already null, so only those pairs are cleared.
        if (hashes.length == 8) {
            synchronized (a_2.class) {
                if (e < 10) {
                    //key-value数组中第一个元素存的是下一组数组（和一般的简单的链表类似）
                    array[0] = d;
                    //key-value数组中第二个元素存的是hash数组
                    array[1] = hashes;
                    //其余元素置为空
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    //更新池子的链表头
                    d = array;
                    e++;
                }
            }
        } else if (hashes.length == 4) {
            synchronized (a_2.class) {
                if (c_2 < 10) {
                    array[0] = b;
                    array[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    b = array;
                    c_2++;
                }
            }
        }
    }

    //申请数组，长度为4或8时优先从池子中取
    private void e(int size) {
        if (size == 8) {
            synchronized (a_2.class) {
                if (d != null) {
                    Object[] array = d;
                    // Pops the pool head: slot 0 links to the next pooled array and slot 1 holds
                    // its hash array. Both slots are cleared before use.
                    g_2 = array;
                    d = (Object[]) array[0];
                    f = (int[]) array[1];
                    array[1] = array[0] = null;
                    e--;
                    return;
                }
            }
        } else if (size == 4) {
            synchronized (a_2.class) {
                if (b != null) {
                    Object[] array = b;
                    g_2 = array;
                    b = (Object[]) array[0];
                    f = (int[]) array[1];
                    array[1] = array[0] = null;
                    c_2--;
                    return;
                }
            }
        }

        //池子中没有可用的数组时，新建hash数组和key-value数组
        f = new int[size];
        g_2 = new Object[size << 1];
    }

    //hash数组
    int[] f;

    //key数组和value数组在这里做了合并操作
    Object[] g_2;


    //存储的元素个数，不是数组的长度
    int h;

    public m() {
        // Starts with the arrays from c and allocates nothing until the first put replaces them.
        f = c.a;
        g_2 = c.c;
        h = 0;
    }


    //查找key为null的元素的索引
    int a() {
        // Null keys are stored under hash 0. Non-null keys can also hash to 0, so the whole run of
        // zero hashes is scanned for a null key.
        final int N = h;
        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1;
        }
        //二分查找hash值为0的位置
        int index = c.a(f, N, 0);
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }

        // If the key at the returned index matches, that's what we want.
        if (null == (g_2[index << 1])) {
            return index;
        }

        // Search for a matching key after the index.
        int end;
        // end stops just past the run of equal hashes. On a miss, ~end is negative even for 0, and
        // put recovers it with ~: end 3 gives -4, and ~(-4) is 3.
        for (end = index + 1; end < N && f[end] == 0; end++) {
            if (null == (g_2[end << 1])) return end;
        }

        // Search for a matching key before the index.
        //再往前面找null
        for (int i = index - 1; i >= 0 && f[i] == 0; i--) {
            if (null == (g_2[i << 1])) {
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
    public int a(Object key) {
        //如果key是null，则特殊处理这种情况
        return key == null ? a() : a(key, key.hashCode());
    }


    //回收当前数组，恢复为空
    public void clear() {
        if (h != 0) {
            //将数组放回池子中
            a(f, g_2, h);
            f = c.a;
            g_2 = c.c;
            h = 0;
        }
    }

    //扩容，保证至少能存放minimumCapacity个元素
    public void a(int minimumCapacity) {
        // Only grows; a smaller minimum does nothing.
        if (f.length < minimumCapacity) {
            final int[] ohashes = f;
            final Object[] oarray = g_2;
            e(minimumCapacity);
            if (h > 0) {
                //将原来hash数组的大小为size的内容拷贝到新的
                System.arraycopy(ohashes, 0, f, 0, h);
                //key和value各占一位，所以乘2
                System.arraycopy(oarray, 0, g_2, 0, h << 1);
            }
            // The old arrays go back to the pool after copying and must not be used afterwards.
            a(ohashes, oarray, h);
        }
    }

    //找map中索引为index的key
    public Object b(int index) {
        return g_2[index << 1];
    }

    public Object c(int index) {

        //key和value合并为一个数组，value在奇数位
        return g_2[(index << 1) + 1];
    }

    //替换索引为index的value，返回原来的value
    public Object a(int index, Object value) {
        final int valueIndex = (index << 1) + 1;
        final Object old = g_2[valueIndex];
        g_2[valueIndex] = value;
        return old;
    }


    //根据value查找在hashes数组中的下标，数组中偶数位存放key值，因为遍历只遍历基数位
    //所以最后的value对应的键索引=当前value值的索引÷2
    int b(Object value) {
        // Linear scan of the value slots. Returns the first match's entry index, or -1 if there is
        // none.
        final int N = h * 2;
        final Object[] array = g_2;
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
        return a(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return b(value) >= 0;
    }


    //根据key和它的hash值查找索引
    int a(Object key, int hash) {
        //先使用二分查，获取key值为hash的索引，有可能key是由于hashcode碰撞导致的hash相同
        final int N = h;
        // Important fast case: if nothing is in here, nothing to look for.
        if (N == 0) {
            return -1;
        }

        int index = c.a(f, N, hash);
        // If the hash code wasn't found, then we have no entry for this key.
        if (index < 0) {
            return index;
        }

        // If the key at the returned index matches, that's what we want.
        if (key.equals(g_2[index << 1])) {
            return index;
        }

        // Search for a matching key after the index.
        int end;
        for (end = index + 1; end < N && f[end] == hash; end++) {
            if (key.equals(g_2[end << 1])) return end;
        }

        // Search for a matching key before the index.
        for (int i = index - 1; i >= 0 && f[i] == hash; i--) {
            if (key.equals(g_2[i << 1])) {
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
        final int index = a(key);
        if (index >= 0) {
            return d(index);
        }
        return null;
    }

    //元素个数
    public int size() {
        return h;
    }


    public boolean isEmpty() {
        return h <= 0;
    }


    //删除索引为index的元素，将其余的数都换下位
    public Object d(int index) {
        //首先拿到value的值
        final Object old = g_2[(index << 1) + 1];
        // Removing the last entry returns both arrays to the pool and reverts to the arrays from
        // c.
        if (h <= 1) {
            //Now empty.
            //表示和clear方法一样
            a(f, g_2, h);
            f = c.a;
            g_2 = c.c;
            h = 0;
        } else {
            //数组过大时缩容
            if ((f.length > 8) && (h < (f.length / 3))) {
                // Shrinks when capacity is above 8 and under a third is used. The new capacity is
                // 8, or 1.5 × size above 8; e.g. capacity 30 with 9 entries becomes 13.
                int n = 8;
                if (h > 8) {
                    n = h + (h >> 1);
                }
                final int[] ohashes = f;
                final Object[] oarray = g_2;
                e(n);

                // Decrementing first makes h - index the count of entries after the removed one.
                --h;
                if (index > 0) {
                    System.arraycopy(ohashes, 0, f, 0, index);
                    System.arraycopy(oarray, 0, g_2, 0, index << 1);
                }
                if (index < h) {
                    System.arraycopy(ohashes, index + 1, f, index, h - index);
                    System.arraycopy(oarray, (index + 1) << 1, g_2, index << 1,
                            (h - index) << 1);
                }
            } else {
                h--;
                if (index < h) {
                    System.arraycopy(f, index + 1, f, index, h - index);
                    System.arraycopy(g_2, (index + 1) << 1, g_2, index << 1,
                            (h - index) << 1);
                }
                // Clears the vacated last pair so the removed key and value are not retained.
                g_2[h << 1] = null;
                g_2[(h << 1) + 1] = null;
            }
        }
        return old;
    }

    //添加方法
    public Object put(Object key, Object value) {
        int index;
        final int hash;
        // Null keys always use hash 0, matching the lookup in a().
        if (key == null) {
            //hash的值一直都是0
            hash = 0;
            index = a();
        } else {
            hash = key.hashCode();
            index = a(key, hash);
        }
        if (index >= 0) {
            //如果在数组中找到了相同的key，则在key-values数组中更新元素，然后直接返回
            index = (index << 1) + 1;
            //将原来的value值保存
            final Object old = g_2[index];
            //将当前的value放入到集合中
            g_2[index] = value;
            return old;
        }

        //没有找到相同的key
        index = ~index;
        // Growth happens only when full. For example, 8 entries grow to 12, 4 to 8, and 0 to 4.
        if (h >= f.length) {
            //扩容：不足4个时为4，不足8个时为8，否则扩大为1.5倍
            int n = h >= 8 ? (h + (h >> 1)) : (h >= 4 ? 8 : 4);
            final int[] ohashes = f;
            final Object[] oarray = g_2;
            e(n);
            // The old arrays are full (h equals their length), so copying them whole moves exactly
            // h entries.
            if (f.length > 0) {
                System.arraycopy(ohashes, 0, f, 0, ohashes.length);
                System.arraycopy(oarray, 0, g_2, 0, oarray.length);
            }
            //回收旧数组
            a(ohashes, oarray, h);
        }

        //后移元素，空出index位置
        if (index < h) {
            // Shifts the tail right by one entry to open the insert slot; g_2 moves two slots per
            // entry.
            System.arraycopy(f, index, f, index + 1, h - index);
            System.arraycopy(g_2, index << 1, g_2, (index + 1) << 1,
                    (h - index) << 1);
        }
        f[index] = hash;
        g_2[index << 1] = key;
        g_2[(index << 1) + 1] = value;
        h++;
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
            if (size() != rhs.size()) {
                return false;
            }
            try {
                int index = 0;
                while (index < h) {
                    Object key = b(index);
                    Object mine = c(index);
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
        final int index = a(key);
        return index >= 0 ? g_2[(index << 1) + 1] : null;
    }

    @Override
    public int hashCode() {
        // Sum of key hash XOR value hash over all entries, the same form Map.hashCode uses, so an
        // equal Map gives the same result. A null key contributes hash 0.
        int[] array = f;
        Object[] keyValueArrayValues = g_2;

        int todoMapSize = h;
        int hashCodeResult = 0;
        int index = 0;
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
        StringBuilder sb = new StringBuilder(h * 28);
        sb.append('{');
        for (int i = 0; i < h; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object key = b(i);
            // A map that contains itself prints a marker instead of recursing without end.
            if (key != this) {
                sb.append(key);
            } else {
                sb.append("(this Map)");
            }
            sb.append('=');
            Object value = c(i);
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
