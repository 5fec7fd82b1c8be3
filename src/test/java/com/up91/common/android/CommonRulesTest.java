/*
 * Checks the library's non-UI rules: the two-level cache and the file cache, SPrefHelper's typed
 * preferences, the AES and MD5 helpers, building a URL with Params, NetUtil's APN detection and
 * two Gson adapters. The caches write under a TemporaryFolder that JUnit creates fresh for each
 * test and removes afterwards, so no disk state passes between tests. Within one test, a second
 * cache with the same path and name reads the files the first one wrote.
 */
package com.up91.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.up91.common.android.cache.CacheBuilder;
import com.up91.common.android.cache.FileCache;
import com.up91.common.android.cache.ICache;
import com.up91.common.android.connect.APNType;
import com.up91.common.android.connect.NetUtil;
import com.up91.common.android.connect.Params;
import com.up91.common.android.helper.AES;
import com.up91.common.android.helper.MD5;
import com.up91.common.android.helper.SPrefHelper;
import com.up91.common.android.json.InstanceCreater;
import com.up91.common.android.json.MSStyleDateSeserializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CommonRulesTest {

    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();

    /**
     * Every call uses the same name, path and settings, so a new instance reads what an earlier
     * one stored; the test shows that a memory limit of 1 holds one value.
     */
    private ICache<Integer, ArrayList<String>> newCache() {
        return new CacheBuilder<Integer, ArrayList<String>>().setCacheName("c")
                .setDiskPath(mDir.getRoot().getPath()).setMemMaxSize(1)
                .setType(CacheBuilder.CacheType.DEFAULT_L2).create();
    }

    @Test
    public void l2CacheKeepsValuesOnDiskAndFewInMemory() {
        ICache<Integer, ArrayList<String>> cache = newCache();
        ArrayList<String> first = new ArrayList<String>();
        first.add("a");
        cache.put(1, first);
        // The value just put comes back from memory as the same object.
        assertSame(first, cache.get(1));
        cache.put(2, new ArrayList<String>());
        // past memMaxSize the oldest is read back from disk: an equal copy, not the same object
        assertNotSame(first, cache.get(1));
        assertEquals(first, cache.get(1));
        // A fresh instance finds key 1 on disk; key 3 was never put, so it reads as null rather
        // than throwing.
        assertEquals(first, newCache().get(1));
        assertNull(newCache().get(3));
    }

    @Test
    public void fileCacheExpiresAndClears() throws Exception {
        FileCache<String, String> cache = new FileCache<String, String>(mDir.getRoot().getPath(), "f");
        cache.put("k", "v");
        // A second FileCache with the same path and name reads the first one's entry.
        FileCache<String, String> again = new FileCache<String, String>(mDir.getRoot().getPath(), "f");
        again.setExpireTime(Long.MAX_VALUE);
        assertEquals("v", again.get("k"));
        Thread.sleep(20);
        again.setExpireTime(5);
        // Expiry is checked on read against the entry's age: after 20 ms of sleep, a limit of 5
        // makes the same entry expired, while Long.MAX_VALUE still returned "v".
        assertNull(again.get("k"));
        cache.clear();
        again.setExpireTime(Long.MAX_VALUE);
        // clear on one instance removes the entry the other reads, even with the limit lifted
        // again.
        assertNull(again.get("k"));
    }

    @Test
    public void sPrefHelperTypesAndAbsentValues() {
        SPrefHelper sp = new SPrefHelper(App.getApplication(), "t");
        assertNull(sp.getString("s"));
        assertEquals(0, sp.getInt("i"));
        // Absent keys read as null for strings, 0 for ints and false for booleans, and contains is
        // false.
        assertFalse(sp.getBoolean("b") || sp.contains("b"));
        sp.put("i", 3);
        sp.put("l", 4L);
        sp.put("f", 1.5f);
        sp.put("b", true);
        sp.put("s", "x");
        assertEquals(3, sp.getInt("i"));
        assertEquals(4L, sp.getLong("l"));
        assertEquals(1.5f, sp.getFloat("f"), 0);
        // A new helper with the same name sees the boolean, so put writes to the shared
        // preferences that both read.
        assertTrue(new SPrefHelper(App.getApplication(), "t").getBoolean("b"));
        assertEquals("x", sp.getString("s"));
    }

    @Test
    public void aesRoundTripNeedsTheKey() throws Exception {
        String cipher = AES.encrypt("key", "密码123");
        assertNotEquals("密码123", cipher);
        assertEquals("密码123", AES.decrypt("key", cipher));
        String wrong;
        // With the wrong key, decrypt may throw or return other text; an exception counts as null,
        // so either way the plaintext must not come back.
        try {
            wrong = AES.decrypt("other", cipher);
        } catch (Exception e) {
            wrong = null;
        }
        assertNotEquals("密码123", wrong);
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The standard MD5 digest of "abc", written as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.toMd5("abc"));
        assertEquals(MD5.toMd5("abc"), MD5.Encrypt_MD5_Pwd("abc"));
    }

    @Test
    public void paramsKeepRepeatedKeysAndEncode() {
        Params params = new Params();
        // With no parameters, the URL comes back unchanged, with no '?'.
        assertEquals("http://h/a", params.appendToUrl("http://h/a"));
        params.put("id", 1);
        params.put("id", 2);
        params.put("q", "课 程");
        // put adds rather than replaces, so the two ids plus q give a size of 3.
        assertEquals(3, params.size());
        // Keys keep the order they were put in, and values are form-encoded as UTF-8 with a space
        // as '+'.
        assertEquals("http://h/a?id=1&id=2&q=%E8%AF%BE+%E7%A8%8B", params.appendToUrl("http://h/a"));
    }

    @Test
    public void netUtilProxiesOnlyAMobileWapApn() {
        ConnectivityManager cm = (ConnectivityManager) App.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A Wi-Fi connection gives APNType.NONE.
        assertEquals(APNType.NONE, NetUtil.getCunnAPN());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Only a mobile connection whose extra info is "cmwap" maps to CMWAP.
        shadowOf(mobile).setExtraInfo("cmwap");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals(APNType.CMWAP, NetUtil.getCunnAPN());
    }

    interface Shape {
    }

    static class Square implements Shape {
        int side = 2;
    }

    static class Holder {
        /**
         * The field's declared type is only the interface, so the JSON alone does not name a
         * concrete class.
         */
        Shape shape;
    }

    @Test
    public void instanceCreaterRebuildsTheConcreteClass() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Shape.class, new InstanceCreater<Shape>()).create();
        Holder holder = new Holder();
        Square square = new Square();
        square.side = 7;
        holder.shape = square;
        Holder back = gson.fromJson(gson.toJson(holder), Holder.class);
        // The round trip rebuilds a Square with side 7, not the default 2.
        assertEquals(7, ((Square) back.shape).side);
    }

    @Test
    public void msStyleDateIsReadAsItsInstant() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new MSStyleDateSeserializer()).create();
        // The "/Date(ms+offset)/" form is read as its milliseconds value, and the +0800 offset
        // does not shift the instant.
        assertEquals(new Date(1380000000000L), gson.fromJson("\"/Date(1380000000000+0800)/\"", Date.class));
    }
}
