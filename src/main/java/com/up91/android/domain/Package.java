/*
 * The course package the app is set up for, fetched by Config.getId() from /coursepackage/get and
 * kept in a cache of memory size 1 backed by Config.CACHE_PATH. load(false) serves the cached copy
 * and falls back to the network. load(true) and loadFromRemote always go to the network and
 * overwrite the cache.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.cache.CacheBuilder;
import com.up91.common.android.cache.ICache;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.OperationFailException;

import java.io.Serializable;
import java.util.List;

public class Package implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private static final String CACHE_NAME = "Package";
	private static final ICache<String, Package> sCache = new CacheBuilder<String, Package>().setCacheName(CACHE_NAME)
			.setDiskPath(Config.CACHE_PATH).setMemMaxSize(1)
			.setType(CacheBuilder.CacheType.DEFAULT_L2).create();
	/**
	 * The key is fixed, so the cache holds one package whatever Config.getId() returns; a changed
	 * id shows up only after a remote load.
	 */
	private static final String CACHE_KEY = "package";

	@SerializedName("id")
	private int id;

	@SerializedName("Title")
	private String title;

	@SerializedName("Courses")
	private List<Course> courses;
	
	@SerializedName("CreateTime")
	private String createTime;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Course> getCourses() {
		return courses;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * 从远程获取套餐信息
	 * @return
	 */
	public static Package loadFromRemote() {
		Params params = new Params();
		params.put("coursePackageId", Config.getId());
		String result = UPServer.getServer().doPost("/coursepackage/get", params);
		TypeToken<Package> token = new TypeToken<Package>() { };
		Package coursePackage = new Gson().fromJson(result, token.getType());
		// A null parse, as from an empty body, throws before the cache write, so an earlier good
		// copy is kept.
		if (coursePackage == null) {
			throw new OperationFailException();
		}
		// 缓存下套餐信息
		sCache.put(CACHE_KEY, coursePackage);
		return coursePackage;
	}
	
	/**
	 * 是否从远程拿
	 * @param isLoadFromRemote
	 * @return
	 */
	public static Package load(boolean isLoadFromRemote) {
		if (isLoadFromRemote) {
			// Goes to the network even when a cached copy exists, and refreshes that copy on
			// success.
			return loadFromRemote();
		} else {
			Package coursePkg = sCache.get(CACHE_KEY);
			if (coursePkg == null) {
				coursePkg = loadFromRemote();
			}
			return coursePkg;
		}
	}
}
