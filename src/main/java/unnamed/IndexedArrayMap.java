/*
 * Gives SimpleArrayMap the Map collection views: the first call to entrySet, keySet or values
 * builds one MapViewImpl over this map, and every later call reuses it.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * 基于简单数组实现的哈希表
 * @param <K>
 * @param <V>
 */
public class IndexedArrayMap<K, V> extends SimpleArrayMap<K, V>
    implements Map<K, V>
{

    MapViews<K, V> views;

    private MapViews<K, V> getViews() {
        if (views == null) {
            views = new MapViewImpl(this);
        }
        return views;
    }

    public Set<Entry<K, V>> entrySet() {
        return getViews().entrySet();
    }

    public Set<K> keySet() {
        return getViews().keySet();
    }

    public Collection<V> values() {
        return getViews().values();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Reserves mSize + map.size() slots before inserting, so storage need not grow during the
        // loop; keys already present add no entries, so some of that room may go unused.
        ensureCapacity(mSize + map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

}
