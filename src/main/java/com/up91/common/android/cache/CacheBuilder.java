/*
 * Builds a two-level cache: an in-memory map limited to a number of recently used entries, over a
 * FileCache that keeps every entry put. Reads try memory first and copy disk hits into memory;
 * writes go to both levels.
 */
package com.up91.common.android.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a cache: DEFAULT_L2 keeps the last memMaxSize entries used in memory, over a
 * {@link FileCache} in diskPath/cacheName that keeps them all.
 */
public class CacheBuilder<K, V> {

    public enum CacheType {
        DEFAULT_L2
    }

    private String mCacheName;

    private String mDiskPath;

    private int mMemMaxSize;

    private CacheType mType = CacheType.DEFAULT_L2;

    public CacheBuilder<K, V> setCacheName(String cacheName) {
        mCacheName = cacheName;
        return this;
    }

    public CacheBuilder<K, V> setDiskPath(String diskPath) {
        mDiskPath = diskPath;
        return this;
    }

    public CacheBuilder<K, V> setMemMaxSize(int memMaxSize) {
        mMemMaxSize = memMaxSize;
        return this;
    }

    public CacheBuilder<K, V> setType(CacheType type) {
        mType = type;
        return this;
    }

    public ICache<K, V> create() {
        return new L2Cache<K, V>(mMemMaxSize, new FileCache<K, V>(mDiskPath, mCacheName));
    }

    private static class L2Cache<K, V> implements ICache<K, V> {

        private final Map<K, V> mMemory;

        private final FileCache<K, V> mDisk;

        L2Cache(final int memMaxSize, FileCache<K, V> disk) {
            mDisk = disk;
            // Access order (the true argument) makes each get move an entry to the newest end.
            // removeEldestEntry then drops the least recently used entry once the size passes
            // memMaxSize: with 2, putting a and b, reading a, then putting c evicts b.
            mMemory = new LinkedHashMap<K, V>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    // With memMaxSize 0 or less, each insertion is removed at once, so memory
                    // holds nothing and every get goes to disk.
                    return size() > memMaxSize;
                }
            };
        }

        /**
         * Synchronized because an access-ordered LinkedHashMap changes its order even on get.
         */
        @Override
        public synchronized V get(K key) {
            V value = mMemory.get(key);
            // A memory miss falls through to disk, and only a non-null disk value is copied up.
            if (value == null) {
                value = mDisk.get(key);
                if (value != null) {
                    mMemory.put(key, value);
                }
            }
            return value;
        }

        @Override
        public synchronized void put(K key, V value) {
            // Memory is written first, then the disk; a disk write error is swallowed inside
            // FileCache, so the memory copy stays.
            mMemory.put(key, value);
            mDisk.put(key, value);
        }
    }
}
