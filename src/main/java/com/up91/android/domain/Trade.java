/*
 * Loads lists of trades from the server at one of two levels and keeps them in a two-level cache
 * keyed by level and id. It also remembers one trade id per user in preferences. load either
 * forces a remote fetch or tries the cache first and falls back to the server. Each successful
 * remote fetch refreshes the cache entry. save and loadFromLocal key by the current user's id, so
 * a current user must be set before either is called.
 */
package com.up91.android.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.cache.CacheBuilder;
import com.up91.common.android.cache.ICache;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.SPrefHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 购买列表
 *
 */
public class Trade implements Serializable{
	private static final long serialVersionUID = 1L;

	public static final int TRADE_LEVEL  = 1; //交易级别
	public static final int COURSE_LEVEL = 2; //课程级别

	private static final String CACHE_NAME = "trade";
	/**
	 * Keys are built as level + "_" + id; for example COURSE_LEVEL with trade id 15 gives "2_15".
	 */
	private static final ICache<String, List<Trade>> sCache; // 按级别和 id 缓存
	static {
	    sCache = new CacheBuilder<String, List<Trade>> ()
	            .setCacheName(CACHE_NAME)
	            .setDiskPath(Config.CACHE_PATH)
	            .setMemMaxSize(10)
	            .setType(CacheBuilder.CacheType.DEFAULT_L2)
	            .create();
	}

	@SerializedName("Id")
	private int id;
	@SerializedName("OrganId")
	private int organId;
	@SerializedName("OrganTitle")
	private String organName;
	@SerializedName("Title")
	private String title;
	@SerializedName("Description")
	private String description;
	@SerializedName("NeedAudit")
	private boolean isAudit;
	@SerializedName("Logo")
	private String logoAddress;
	@SerializedName("Price")
	private float price;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getOrganName() {
		return organName;
	}

	private static List<Trade> loadFromRemote(int tradeId, int currentLevel) {
		Params params = new Params();
        params.put("tradeId", tradeId);
        String result = null;
        // Any level other than the two constants leaves result null; Gson then returns null for it
        // and the method throws NullDataException below instead of caching anything.
        switch (currentLevel) {
            case TRADE_LEVEL:
                result = UPServer.getServer().doPost(
                        "/%d/trade/list", params);
                break;
            case COURSE_LEVEL:
                result = UPServer.getServer().doPost(
                        "/%d/course/trade", params);
                break;
            default:
                break;
        }
		Type type = new TypeToken<List<Trade>>() {}.getType();
		List<Trade> trades = new Gson().fromJson(result, type);
		if (trades == null) {
			throw new NullDataException("Trades获取数据为空");
		}
		// Only a non-null parsed list reaches the cache, so a cached entry is always the result of
		// a remote fetch.
		sCache.put(currentLevel + "_" + tradeId, trades);
		return trades;
	}

	public static List<Trade> load(boolean isLoadFromRemote, int tradeId, int currentLevel) {
		List<Trade> result = null;
		if (isLoadFromRemote) {
			result = loadFromRemote(tradeId, currentLevel);
		} else  {
			// A cache miss (null) falls through to the server, so with isLoadFromRemote false the
			// call still goes to the network when nothing is cached for this key.
			result = sCache.get(currentLevel + "_" + tradeId);
			if (result == null) {
				result = loadFromRemote(tradeId, currentLevel);
			}
		}
		return result;
	}

	public static void save(Context context, int tradeId) {
	    SPrefHelper sPrefHelper = new SPrefHelper(context, CACHE_NAME);
	    sPrefHelper.put(genKey(), tradeId);
	}

	public static int loadFromLocal(Context context) {
	    SPrefHelper sPrefHelper = new SPrefHelper(context, CACHE_NAME);
	    return sPrefHelper.getInt(genKey());
	}

	/**
	 * The key is the decimal user id, e.g. id 1024 gives "1024"; every guest made by
	 * User.generateGuestUser shares the key "0".
	 */
	private static String genKey() {
	    User user = User.getUser();
	    return String.valueOf(user.getUserId());
	}
}
