/*
 * Walks the entries of a MapViews container by position, serving as both the iterator and the
 * current Map.Entry. next returns this same object, so an entry is valid only until the next call
 * to next or remove. Key and value are read live from the container at column 0 and column 1 of
 * the current index.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

final class MapEntryIterator implements Iterator, Map.Entry {
    final MapViews container;
    /**
     * Set by advance and cleared by remove; the entry accessors throw while it is false.
     */
    boolean entryValid;
    int size;
    int index;

    MapEntryIterator(MapViews ci) {
        container = ci;
        entryValid = false;
        // size starts one below container.colSize(), and hasNext stops once index reaches it.
        size = container.colSize() - 1;
        index = -1;
    }

    public Map.Entry advance() {
        // No bounds check here; callers rely on hasNext.
        index += 1;
        entryValid = true;
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry e = (Map.Entry) o;
        return (ArrayUtils.areEqual(e.getKey(), container.colGetEntry(index, 0))) && (ArrayUtils.areEqual(e.getValue(), container.colGetEntry(index, 1)));
    }

    @Override
    public Object getKey() {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        return container.colGetEntry(index, 0);
    }

    @Override
    public Object getValue() {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        return container.colGetEntry(index, 1);
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public final int hashCode() {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        Object key = container.colGetEntry(index, 0);
        Object value = container.colGetEntry(index, 1);
        // Key hash XOR value hash with null as 0, the formula of the Map.Entry contract, so it
        // matches other entries with equal key and value.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public Object next() {
        return advance();
    }

    @Override
    public void remove() {
        if (!entryValid) {
            throw new IllegalStateException();
        }
        container.colRemoveAt(index);
        // Moving index and size back by one makes the next call read the same position again, and
        // hasNext stops at the reduced count. Entry accessors throw until next is called.
        index -= 1;
        size -= 1;
        entryValid = false;
    }

    @Override
    public Object setValue(Object object) {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        // Writes through to the container at the current index.
        return container.colSetValue(index, object);
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
