/*
 * Exposes the backing map's entries as a Set through the col methods of MapViews: colSize for the
 * size, colIndexOfKey and colGetEntry for lookups, colPut for addAll and colClear for clear.
 * Iteration goes through MapEntryIterator, and equality through MapViews.equalsSet.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Set view over the map's entries, backed by MapViews. Reads go straight to the map. add
 * throws through addEntry, but addAll writes into the map. remove, removeAll, retainAll and
 * toArray always throw.
 */
final class EntrySetView implements Set {

    /**
     * In colGetEntry, column 0 is the key and column 1 the value, as the reads below use them.
     */
    final MapViews
            map;


    EntrySetView(MapViews mapCollections) {
        this.map = mapCollections;
    }

    public boolean addEntry(Map.Entry entry) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean add(Object object) {
        return addEntry((Map.Entry) object);
    }

    @Override
    public boolean addAll(Collection collection) {
        // The result compares colSize before and after all the puts, so it is true only when the
        // entry count changed.
        int i;

        i = map.colSize();

        Iterator iterator = collection.iterator();

        for (; ; ) {
            if (!iterator.hasNext()) {
                return i != this.map.colSize();
            }

            Map.Entry entry = (Map.Entry) iterator.next();
            this.map.colPut(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void clear() {
        map.colClear();
    }

    @Override
    public boolean contains(Object entry) {
        boolean bool = false;

        // Anything that is not a Map.Entry, or whose key is absent, gives false. A present key
        // matches when ArrayUtils.areEqual accepts the stored value and the entry's value.
        if (entry instanceof Map.Entry) {
            Map.Entry mapEntry = (Map.Entry) entry;
            int index = map.colIndexOfKey(mapEntry.getKey());
            if (index < 0) return bool;

            bool = ArrayUtils.areEqual(map.colGetEntry(index, 1), mapEntry.getValue());
        }
        return bool;
    }

    @Override
    public boolean containsAll(Collection collection) {
        // An empty collection gives true.
        for (Object obj : collection) {
            if (!(this.contains(obj))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return MapViews.equalsSet(this, obj);
    }

    @Override
    public int hashCode() {
        // For each entry it adds key hash XOR value hash, with null hashing to 0. This is the rule
        // that Map.Entry and Set hash codes follow. Example: entries with hashes (3, 5) and (1,
        // null) give 6 + 1 = 7.
        int result = 0;

        for (int i = map.colSize() - 1; i >= 0; --i) {
            Object key = map.colGetEntry(i, 0);
            Object value = map.colGetEntry(i, 1);
            int keyHash = key == null ? 0 : key.hashCode();
            int valueHash = value == null ? 0 : value.hashCode();
            result += keyHash ^ valueHash;
        }

        return result;
    }

    @Override
    public boolean isEmpty() {
        return map.colSize() == 0;
    }

    @Override
    public Iterator iterator() {
        return new MapEntryIterator(map);
    }

    @Override
    public boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection coll) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection coll) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return map.colSize();
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] toArray(Object[] objs) {
        throw new UnsupportedOperationException();
    }
}
