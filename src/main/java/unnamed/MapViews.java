/*
 * Base for a map kept in position-indexed storage that hands out key-set, values and entry-set
 * views. Subclasses supply the storage through the abstract col* methods. colGetArray and
 * colToArray copy colGetEntry(i, offset) for each position in order. The static helpers apply bulk
 * key operations to any Map.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class MapViews<K, V> {

	/**
	 * This stops at the first element the map lacks as a key, and an empty collection gives true.
	 */
	public static <K, V> boolean containsAllKeys(Map<K, V> map,
			Collection<?> collection) {
		boolean result = true;
		Iterator<?> iterator = collection.iterator();
		while (iterator.hasNext()) {
			Object value = iterator.next();
			if (!map.containsKey(value)) {
				result = false;
				return result;
			}
		}
		return result;
	}

	/**
	 * Sets are equal when their sizes match and containsAll holds. A NullPointerException or
	 * ClassCastException from containsAll counts as not equal.
	 */
	public static <T> boolean equalsSet(Set<T> object, Object b) {
		boolean result = false;
		if (object == b) {
			result = true;
		} else if (b instanceof Set) {
			Set<?> set = (Set<?>) b;
			try {
				result = object.size() == set.size() && object.containsAll(set);
			} catch (NullPointerException e) {
			} catch (ClassCastException e) {
			}
		}
		return result;
	}

	/**
	 * The result is judged by the size change, so elements that are not keys, or repeats, change
	 * nothing and give false.
	 */
	public static <K, V> boolean removeAllKeys(Map<K, V> map,
			Collection<?> collection) {
		int oldSize = map.size();
		Iterator<?> iterator = collection.iterator();
		while (iterator.hasNext()) {
			map.remove(iterator.next());
		}
		return oldSize != map.size();
	}

	/**
	 * Keys are removed through the key-set iterator, so that iterator must support remove; a key
	 * stays only if the collection contains it.
	 */
	public static <K, V> boolean retainAllKeys(Map<K, V> map,
			Collection<?> collection) {
		int oldSize = map.size();
		Iterator<K> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			if (!collection.contains(iterator.next())) {
				iterator.remove();
			}
		}
		return oldSize != map.size();
	}

	/**
	 * Each view is built on first request and then reused, so repeated calls return the same
	 * instance.
	 */
	MapKeySet keySetView;
	MapValues valuesView;
	EntrySetView entrySetView;

	protected abstract int colSize();

	protected abstract int colIndexOfKey(Object key);

	protected abstract Object colGetEntry(int index, int offset);

	protected abstract V colSetValue(int index, V value);

	protected abstract Map<K, V> colGetMap();

	protected abstract int colIndexOfValue(Object value);

	protected abstract void colClear();

	protected abstract void colRemoveAt(int index);

	protected abstract void colPut(K key, V value);

	public Collection<V> values() {
		if (valuesView == null) {
			valuesView = new MapValues(this);
		}
		return valuesView;
	}

	public Set<Map.Entry<K, V>> entrySet() {
		if (entrySetView == null) {
			entrySetView = new EntrySetView(this);
		}
		return entrySetView;
	}

	public Object[] colGetArray(int offset) {
		int size = colSize();
		Object[] result = new Object[size];
		for (int i = 0; i < size; i++) {
			result[i] = colGetEntry(i, offset);
		}
		return result;
	}

	/**
	 * This follows the Collection.toArray(T[]) rule: an array that is too small is replaced by a
	 * new one of the same component type. If the array is longer, the slot after the last element
	 * is set to null; for example, size 2 into length 4 nulls index 2.
	 */
	public <T> T[] colToArray(T[] param, int offset) {
		int size = colSize();
		Object[] result = param.length < size ? (Object[]) Array.newInstance(
				param.getClass().getComponentType(), size) : param;
		for (int i = 0; i < size; i++) {
			result[i] = colGetEntry(i, offset);
		}

		if (result.length > size) {
			result[size] = null;
		}
		return (T[]) result;
	}

	public Set<K> keySet() {
		if (keySetView == null) {
			keySetView = new MapKeySet(this);
		}
		return keySetView;
	}
}
