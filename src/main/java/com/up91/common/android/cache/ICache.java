/*
 * Minimal cache contract of get and put, implemented by FileCache and by the builder's two-level
 * cache.
 */
package com.up91.common.android.cache;

public interface ICache<K, V> {

    V get(K key);

    void put(K key, V value);
}
