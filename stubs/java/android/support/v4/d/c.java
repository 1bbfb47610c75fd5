// Stand-in for the support library's container helpers that m.java (its array map) calls: the
// shared empty arrays and the binary search over the sorted hash array.
package android.support.v4.d;

class c {
    static final int[] a = new int[0];
    static final Object[] c = new Object[0];

    /** The index of value in the first size entries of array, or ~(insertion point). */
    static int a(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int found = array[mid];
            if (found < value) {
                lo = mid + 1;
            } else if (found > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
