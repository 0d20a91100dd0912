/*
 * Stores entries sorted by key hash, so a lookup binary-searches mHashes and then scans the run of
 * equal hashes, comparing keys. Insertions and removals shift both arrays to keep that order.
 * Capacity grows to 4 first and then by half each time. A null key is stored with hash 0.
 * Index-based accessors address entries in hash order, not insertion order.
 */
package unnamed;

/**
 * Map kept in two arrays: the key hashes in ascending order, and the keys and values interleaved
 * in mArray (key at 2i, value at 2i+1). Lookups are a binary search over the hashes.
 */
public class SimpleArrayMap<K, V> {
	int[] mHashes = ArrayUtils.EMPTY_INTS;
	Object[] mArray = ArrayUtils.EMPTY_OBJECTS;
	int mSize;

	/**
	 * Index of the key with this hash, or ~insertionPoint. Keys with equal hashes sit next to each
	 * other, so both sides of the hit are searched.
	 */
	int indexOf(Object key, int hash) {
		int index = ArrayUtils.binarySearch(mHashes, mSize, hash);
		// A negative result means no key has this hash, and it is passed straight through as the
		// encoded insertion point.
		if (index < 0) return index;
		if (ArrayUtils.areEqual(key, mArray[index << 1])) return index;
		int end;
		for (end = index + 1; end < mSize && mHashes[end] == hash; end++) {
			if (ArrayUtils.areEqual(key, mArray[end << 1])) return end;
		}
		for (int i = index - 1; i >= 0 && mHashes[i] == hash; i--) {
			if (ArrayUtils.areEqual(key, mArray[i << 1])) return i;
		}
		// No key matched: end is the slot just past the run of equal hashes, so a new key is
		// inserted after its hash-mates and mHashes stays sorted.
		return ~end;
	}

	public int indexOfKey(Object key) {
		return indexOf(key, key == null ? 0 : key.hashCode());
	}

	int indexOfValue(Object value) {
		// Linear scan over the value slots, which are the odd positions; it returns the entry
		// index, e.g. mArray position 5 gives entry 2.
		for (int i = 1; i < mSize * 2; i += 2) {
			if (ArrayUtils.areEqual(value, mArray[i])) return i >> 1;
		}
		return -1;
	}

	/**
	 * Only ever grows; it copies the first mSize entries and leaves the size unchanged.
	 */
	public void ensureCapacity(int minimumCapacity) {
		if (mHashes.length < minimumCapacity) {
			int[] hashes = new int[minimumCapacity];
			Object[] array = new Object[minimumCapacity << 1];
			System.arraycopy(mHashes, 0, hashes, 0, mSize);
			System.arraycopy(mArray, 0, array, 0, mSize << 1);
			mHashes = hashes;
			mArray = array;
		}
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}

	public V get(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? (V) mArray[(index << 1) + 1] : null;
	}

	public V valueAt(int index) {
		// index is an entry position from 0 to size()-1; doubling it and adding one reaches that
		// entry's value slot.
		return (V) mArray[(index << 1) + 1];
	}

	public V setValueAt(int index, V value) {
		index = (index << 1) + 1;
		V old = (V) mArray[index];
		mArray[index] = value;
		return old;
	}

	/**
	 * Returns the old value of an existing key, or null when the key is new.
	 */
	public V put(K key, V value) {
		int hash = key == null ? 0 : key.hashCode();
		int index = indexOf(key, hash);
		if (index >= 0) return setValueAt(index, value);
		index = ~index;
		// When full, grow to 4 from a small map, otherwise by half, e.g. 4 to 6 and 6 to 9.
		if (mSize >= mHashes.length) {
			ensureCapacity(mSize < 4 ? 4 : mSize + (mSize >> 1));
		}
		// Shift the tail one entry to the right in both arrays, so the new entry lands at its
		// sorted place.
		System.arraycopy(mHashes, index, mHashes, index + 1, mSize - index);
		System.arraycopy(mArray, index << 1, mArray, (index + 1) << 1, (mSize - index) << 1);
		mHashes[index] = hash;
		mArray[index << 1] = key;
		mArray[(index << 1) + 1] = value;
		mSize++;
		return null;
	}

	public V remove(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? removeAt(index) : null;
	}

	public V removeAt(int index) {
		V old = valueAt(index);
		mSize--;
		System.arraycopy(mHashes, index + 1, mHashes, index, mSize - index);
		System.arraycopy(mArray, (index + 1) << 1, mArray, index << 1, (mSize - index) << 1);
		// Clear the freed last slots so the removed key and value are no longer referenced by the
		// arrays.
		mArray[mSize << 1] = null;
		mArray[(mSize << 1) + 1] = null;
		return old;
	}

	public void clear() {
		// Drops the arrays entirely rather than nulling their slots, so capacity goes back to
		// zero.
		mHashes = ArrayUtils.EMPTY_INTS;
		mArray = ArrayUtils.EMPTY_OBJECTS;
		mSize = 0;
	}

	public boolean isEmpty() {
		return mSize == 0;
	}

	public int size() {
		return mSize;
	}
}
