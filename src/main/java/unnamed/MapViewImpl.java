/*
 * An adapter that answers each col call from MapViews by reading IndexedArrayMap's fields and
 * calling its methods directly, so the views always see its current state.
 */
package unnamed;

import java.util.Map;

/**
 * Binds the collection views of MapViews to an IndexedArrayMap: column 0 is the keys, column 1
 * the values.
 */
class MapViewImpl<K, V> extends MapViews<K, V> {
	final IndexedArrayMap<K, V> map;

	MapViewImpl(IndexedArrayMap<K, V> map) {
		this.map = map;
	}

	@Override
	protected int colSize() {
		// mSize counts entries, not array slots.
		return map.mSize;
	}

	@Override
	protected Object colGetEntry(int index, int offset) {
		// Keys and values alternate in mArray, so entry 2 has its key at slot 4 and its value at
		// slot 5.
		return map.mArray[(index << 1) + offset];
	}

	@Override
	protected int colIndexOfKey(Object key) {
		return map.indexOfKey(key);
	}

	@Override
	protected int colIndexOfValue(Object value) {
		return map.indexOfValue(value);
	}

	@Override
	protected Map<K, V> colGetMap() {
		return map;
	}

	@Override
	protected void colPut(K key, V value) {
		map.put(key, value);
	}

	@Override
	protected V colSetValue(int index, V value) {
		return map.setValueAt(index, value);
	}

	@Override
	protected void colRemoveAt(int index) {
		map.removeAt(index);
	}

	@Override
	protected void colClear() {
		map.clear();
	}
}
