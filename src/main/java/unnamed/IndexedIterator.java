package unnamed;

import java.util.Iterator;

/**
 * Walks one column of MapViews by row index. The size is captured at construction and
 * adjusted only by this iterator's own remove.
 */
final class IndexedIterator<T> implements Iterator<T> {
    int index;
    final MapViews owner;
    boolean canRemove;
    final int column;
    int size;

    IndexedIterator(MapViews mapCollections, int columnIndex) {
        owner = mapCollections;
        canRemove = false;
        column = columnIndex;
        size = mapCollections.colSize();
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public T next() {
        Object entry = this.owner.colGetEntry(index, column);
        index++;
        canRemove = true;
        return (T) entry;
    }

    @Override
    public void remove() {
        if (canRemove) {
            // Steps back so the next call reads the entry that moved into the removed slot. The
            // size shrinks to match.
            index--;
            size--;
            canRemove = false;
            owner.colRemoveAt(index);
            return;
        }
        // Iterator contract: one remove allowed per next.
        throw new IllegalStateException();
    }
}
