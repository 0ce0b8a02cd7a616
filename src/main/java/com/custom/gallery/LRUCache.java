package com.custom.gallery;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries and drops the least recently used one first.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    private final int mMaxSize;

    public LRUCache(int maxSize) {
        // true selects access order, so a get() also makes an entry the most recent one and keeps
        // it from being dropped.
        super(16, 0.75f, true);
        mMaxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mMaxSize;
    }
}
