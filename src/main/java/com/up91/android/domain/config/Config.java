/*
 * Loads app-wide settings into public static fields, and init must run before they are read. It
 * reads a version code from manifest meta-data and resolves it through VersionType. It then fills
 * fields from the raw api.json resource with Gson and builds the two API roots, one stored in
 * Protocol.API. Last, it reads APP_ID and, for the TV university type, TRADE_ID from meta-data.
 */
package com.up91.android.domain.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.up91.android.domain.R;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

/**
 * 配置
 * 
 */
public class Config {

	/** Application id */
	public static String APP_ID;

	/** 教育平台名称*/
	public static String ORGAN_NAME;
	
	/**
	 * Within this class its only writer is the Gson read in initApiConfig, so it is set only when
	 * raw/api.json has a key of the same name.
	 */
	public static String COURSE_NAME;

	
	/** Applications Client Secret, Please Keep This Safe On Your Server */
	public static String CONSUMER_SECRET;

	/** Access Token 的订单ID */
	public static int TRADE_ID;

	/**
	 * 业务平台的API根域名<br/>
	 * 包描述文件中的资源文件api.json
	 */
	public static String RAW_API;

	/**
	 * API版本<br/>
	 * 包描述文件中的资源文件api.json
	 */
	public static String API_VERSION;

	/**
	 * 推广云 API版本
	 */
	public static String UPTATE_API_VERSION;

	/**
	 * 业务平台的完整API根地址
	 */
	public static String API_URL;

	/** 费用平台URL */
	public static String RECOMMEND_URI;

	/** 通讯平台URL */
	public static String COMMUNICATE_URI;

	/** Applications Client ID */
	public static String CONSUMER_KEY;

	
	public static String QT;

	public static String PC;
	
	/** QQ-APPKEY */
	public static String QQ_APP_KEY;

	/** QQ-SECRET */
	public static String QQ_APP_SECRET;

	/** QQ-CALLBACK-URI */
	public static String QQ_CALLBACK_URI;

	/** 新浪微博-KEY */
	public static String SINA_WEIBO_APP_KEY;

	/** 新浪微博-APP_SECRET */
	public static String SINA_WEIBO_APP_SECRET;

	/** 新浪微博-回调URI */
	public static String SINA_CALLBACK_URI;

	/** 安卓手机分类编号 */
	public static String ORIGIN;

	/** 缓存路径 */
	public static String CACHE_PATH;
	
	/** 版本类型编码*/
	public static String VERSION_TYPE_CODE;
	
	/**版本类型*/
	public static VersionType VERSION_TYPE;
	
	/**
	 * 初始化config
	 * 
	 * @param path
	 *            缓存路径
	 */
	public static void init(String path, Context context) {
		//获取版本类型
		initVersionType(context);
		// A missing or unmatched code, including null when meta-data could not be read, resolves
		// to SINGLE; this must precede initCourseConfig, which tests the type.
		VERSION_TYPE = VersionType.getVersionType(VERSION_TYPE_CODE);
		//初始化api配置文件
		initApiConfig(context.getResources().openRawResource(R.raw.api));
		// Runs after initApiConfig, so the meta-data APP_ID replaces any value read from api.json,
		// with null when the key is absent.
		initCourseConfig(context);
		// Assigned last, so if initCourseConfig throws on a bad trade id, the cache path stays
		// unset.
		CACHE_PATH = path;
	}
	
	/**
	 * 获取不同版本类型标识
	 * @param context
	 */
	private static void initVersionType(Context context){
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// metaData is null when the manifest has no meta-data; the NullPointerException is
			// caught below and VERSION_TYPE_CODE keeps its previous value.
			VERSION_TYPE_CODE = bundle.getString("VERSION_TYPE_CODE");
		} catch (PackageManager.NameNotFoundException e) {
			L.i(Config.class, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			L.i(Config.class, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
	}

	/**
	 * 根据资源文件中的配置初始化业务平台API
	 * 
	 * @param is
	 *            raw/api.json的InputStream
	 */
	private static void initApiConfig(InputStream is) {

		InputStreamReader isr = new InputStreamReader(is);
		// 不排除任何修饰符，使静态字段也由JSON填充
		Gson g = new GsonBuilder().excludeFieldsWithModifiers().create();
		g.fromJson(isr, Config.class);
		// E.g. RAW_API "host" and API_VERSION "v1" give "host/v1"; the update root joins
		// UPTATE_API_VERSION the same way.
		Config.API_URL = RAW_API + "/" + API_VERSION;
		Protocol.API = RAW_API + "/" + UPTATE_API_VERSION;
		if (isr != null) {
			try {
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据ApplicationInfo.meta-data配置初始化业务平台
	 */
	private static void initCourseConfig(Context context) {

		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			Config.APP_ID = bundle.getString("APP_ID");

			if (isTvUniversityVersion()) {
				// Both a missing key and "0" yield 0 and are rejected below; a non-numeric value
				// makes parseInt throw, uncaught here.
				Config.TRADE_ID = (bundle.getString("TRADE_ID") != null) ? Integer.parseInt(bundle
						.getString("TRADE_ID")) : 0;
				if (Config.TRADE_ID == 0) {
					// With no throws clause this exception is unchecked, so it propagates out of
					// init.
					throw new NullDataException("Trade_Id_Error");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			L.i(Config.class,
					"Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			L.i(Config.class,
					"Failed to load meta-data, NullPointer: " + e.getMessage());
		}
	}

	/**
	 * 是否是电大版
	 * 
	 * @return
	 */
	public static boolean isTvUniversityVersion() {
		return VERSION_TYPE == VersionType.TV_UNIVERSITY;
	}

	/**
	 * 是否是图书版
	 * 
	 * @return
	 */
	public static boolean isBookShelfVersion() {
		return VERSION_TYPE == VersionType.BOOK_SHELF;
	}

	public static boolean isPacket() {
		// True only for a non-empty APP_ID beginning with lowercase p, e.g. "p123".
		return !StringUtils.isEmpty(APP_ID) && APP_ID.startsWith("p");
	}

	/**
	 * 返回不含前缀的Id
	 * 
	 * @return
	 */
	public static int getId() {
		// Drops the first character and parses the rest, so "p123" gives 123; a null APP_ID or
		// non-digits after the first character make this throw.
		return Integer.parseInt(APP_ID.substring(1));
	}

	/**
	 * CHECK_INTERVAL is 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
	 */
	@Deprecated
	public static final class Update {
		/** 检测时间间隔 */
		public static final int CHECK_INTERVAL = 1 * 24 * 60 * 60 * 1000;
		/** 最新版本APK下载地址 */
		public static final String LATEST_VERSION_APK = "http://apk.example/Downloads/latest.apk";
	}
}
