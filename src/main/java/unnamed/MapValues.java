/*
 * Holds no entries of its own: every call maps onto the col methods of the MapViews it wraps, so
 * changes made here show in the map, and changes to the map show here. Values are found through
 * colIndexOfValue, and column 1 selects the value half of each entry.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Collection view over column 1 (the values) of MapViews. Reads and removals go straight to the
 * helper; add and addAll always throw.
 */
final class MapValues implements Collection {
	final MapViews map;

	MapValues(MapViews map) {
		this.map = map;
	}

	@Override
	public boolean add(Object object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		map.colClear();
	}

	@Override
	public boolean contains(Object object) {
		return map.colIndexOfValue(object) >= 0;
	}

	@Override
	public boolean containsAll(Collection collection) {
		// An empty collection gives true.
		for (Object object : collection) {
			if (!contains(object)) return false;
		}
		return true;
	}

	@Override
	public boolean isEmpty() {
		return map.colSize() == 0;
	}

	@Override
	public Iterator iterator() {
		return new IndexedIterator(map, 1);
	}

	@Override
	public boolean remove(Object object) {
		// Removes only the first entry holding this value, even if several hold it.
		int index = map.colIndexOfValue(object);
		if (index >= 0) {
			map.colRemoveAt(index);
			return true;
		}
		return false;
	}

	/**
	 * Removes every entry whose value is in the collection, walking back so indexes stay valid.
	 */
	@Override
	public boolean removeAll(Collection collection) {
		return removeWhere(collection, true);
	}

	/**
	 * Removes every entry whose value is not in the collection.
	 */
	@Override
	public boolean retainAll(Collection collection) {
		return removeWhere(collection, false);
	}

	/**
	 * inside true drops the matching entries, false drops the rest. Example: with 3 entries,
	 * removing index 2 leaves indexes 0 and 1 unchanged for the next steps.
	 */
	private boolean removeWhere(Collection collection, boolean inside) {
		boolean changed = false;
		for (int i = map.colSize() - 1; i >= 0; i--) {
			if (collection.contains(map.colGetEntry(i, 1)) == inside) {
				map.colRemoveAt(i);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public int size() {
		return map.colSize();
	}

	@Override
	public Object[] toArray() {
		return map.colGetArray(1);
	}

	@Override
	public Object[] toArray(Object[] array) {
		return map.colToArray(array, 1);
	}
}
