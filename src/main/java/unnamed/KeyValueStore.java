package unnamed;

import java.util.List;

/**
 * Key-value store.
 *
 * @param <K> Type for keys
 * @param <V> Type for values
 */
public interface KeyValueStore<K, V> {
    /**
     * get, put and replace return Object rather than V, so callers must cast the result.
     */
    Object get(K key);
    List<V> query(String sql);
    Object put(K key, V value);
    Object replace(K key, V value);
}
