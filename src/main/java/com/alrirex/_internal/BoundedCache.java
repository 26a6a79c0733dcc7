/*
 * Wraps an access-ordered LinkedHashMap that evicts its eldest entry once the size passes maxSize.
 */
package com.alrirex._internal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries, dropping the least recently used.
 */
public class BoundedCache<K, V> {

    private final LinkedHashMap<K, V> map;

    public BoundedCache(final int maxSize) {
        // Access order true moves each entry to the end on get or put. With maxSize 2, putting a
        // and b, reading a, then putting c drops b.
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public V get(K key) {
        return map.get(key);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public int size() {
        return map.size();
    }
}
