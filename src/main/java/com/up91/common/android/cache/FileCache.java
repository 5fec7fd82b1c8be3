/*
 * Each get reads the whole map back from the file, and each put rewrites the whole file, so the
 * cost grows with the number of entries. Entries are two-element arrays of put time and value, and
 * get compares their age with the expire setting. Keys and values must be Serializable for the
 * write to succeed.
 */
package com.up91.common.android.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Keeps its entries in one file, dir/name, by Java serialization, each with the time it was put;
 * an entry older than the expire time reads as absent. Nothing is held in memory.
 */
public class FileCache<K, V> implements ICache<K, V> {

    private String mDir;

    private String mName;

    /** In milliseconds after put; 0 keeps entries forever. */
    private long mExpireTime;

    public FileCache(String dir, String name) {
        mDir = dir;
        mName = name;
    }

    public void setExpireTime(long expireTime) {
        mExpireTime = expireTime;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized V get(K key) {
        Object[] entry = read().get(key);
        if (entry == null) {
            return null;
        }
        // Age in milliseconds: with an expire time of 60000, an entry put 90000 ms ago reads as
        // null, yet it stays in the file until it is overwritten or cleared.
        long age = System.currentTimeMillis() - (Long) entry[0];
        if (mExpireTime > 0 && age > mExpireTime) {
            return null;
        }
        return (V) entry[1];
    }

    @Override
    public synchronized void put(K key, V value) {
        // Read, change, write: the whole map is loaded first so that existing entries survive the
        // rewrite.
        HashMap<Object, Object[]> entries = read();
        entries.put(key, new Object[] { System.currentTimeMillis(), value });
        try {
            // Creates the directory on the first write; its result is not checked, and a failure
            // shows up as an exception from the stream below.
            getFile().getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()));
            try {
                out.writeObject(entries);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clear() {
        // Deleting the file drops every entry at once.
        getFile().delete();
    }

    @SuppressWarnings("unchecked")
    private HashMap<Object, Object[]> read() {
        if (getFile().exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile()));
                try {
                    return (HashMap<Object, Object[]>) in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HashMap<Object, Object[]>();
    }

    private File getFile() {
        return new File(mDir, mName);
    }
}
