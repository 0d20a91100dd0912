/*
 * Shared zero-length arrays, a binary search over the first size entries of an ascending int
 * array, and an equality test that treats two nulls as equal.
 */
package unnamed;

class ArrayUtils
{

	static final int[] EMPTY_INTS = new int[0];
	static final Object[] EMPTY_OBJECTS = new Object[0];
    static final long[] EMPTY_LONGS = new long[0];

	// returns the index of value, or ~insertionPoint if it is not present
	static int binarySearch(int[] ar, int size, int value)
	{
		int lo = 0;
		int hi = size - 1;
		while (lo <= hi)
		{
			final int mid = (lo + hi) >>> 1;
			final int midVal = ar[mid];
			if (midVal < value) lo = mid + 1;
			else if (midVal > value) hi = mid - 1;
			else return mid;
		}
		// When the value is absent, the result is the complement of the insertion point: searching
		// 5 in {1,3,7} ends with lo = 2 and returns ~2 = -3.
		return ~lo;
	}
	
    public static boolean areEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

}
