/*
 * Fetches the current course's module list from the server, caches it per course id, and answers
 * questions about it: whether the course is built from special-practice modules, whole-paper
 * modules or both, which banks the practice module offers, and a module's title. ensureModuleTypes
 * is the gate for every loader except getModuleTitle. It reads the cache first unless told to
 * bypass it, and it throws NullDataException when nothing usable comes back. Separately, the
 * chosen bank is held in the static curBankType and its code is saved in SharedPreferences under a
 * key built from the course and user ids.
 */
package com.up91.android.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.HeaderParams;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.App;
import com.up91.common.android.cache.CacheBuilder;
import com.up91.common.android.cache.ICache;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.SPrefHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ModuleType implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One entry of the module's FilterArea list, read from the JSON keys Id and Name.
	 */
	public class AreaType implements Serializable {
		private static final long serialVersionUID = 1L;
		@SerializedName("Id")
		int areaId;
		@SerializedName("Name")
		String areaName;

		public AreaType(int id, String name) {
			this.areaId = id;
			this.areaName = name;
		}

		public String getAreaName() {
			return this.areaName;
		}

		public int getAreaId() {
			return this.areaId;
		}
	}

	/**
	 * One question bank inside a module, with code taken from the JSON key Id; RecentRec also
	 * stores instances of it as JSON.
	 */
	public class BankType implements Serializable {
		private static final long serialVersionUID = 1L;
		@SerializedName("Id")
		private int code;
		@SerializedName("Title")
		private String title;

		public BankType(int id, String title) {
			this.code = id;
			this.title = title;
		}

		public int getCode() {
			return this.code;
		}

		public String getTitle() {
			return this.title;
		}
	}

	// 专项练习类型
	public static final int ERROR = 0; // 出错或者没有
	/**
	 * Codes returned by loadModuleTypes; ERROR is what comes back once an unrecognized module type
	 * is met.
	 */
	public static final int IS_BOTH = -1; // 都是
	public static final int IS_PAPER = -2; // 整卷作答
	public static final int IS_SPEC_TRAIN = -3; // 专项练习

	// SP Keys
	private static final String PREF_SPEC_BANKTYPE = "spec_bank_type";
	private static final String SP_KEY_BANKTYPE = "bankType";

	// 由于可能会更改Course,所以 curBankType 缓存需不需要和 currCode 绑定？？？
	public static BankType curBankType = null;

	@SerializedName("FilterArea")
	private List<AreaType> filterAreasTypes;

	@SerializedName("FilterYear")
	private List<Integer> filterYears;

	@SerializedName("Title")
	private String title;

	@SerializedName("Banks")
	private List<BankType> bankTypes;

	@SerializedName("Type")
	private int type; // 模块类型 : -1:未知 0:专项练习 1:整卷作答

	private static final String CACHE_NAME = "ModuleType";

	/**
	 * Keyed by Course.getCurrID(), so each course keeps its own module list, held in memory and
	 * under Config.CACHE_PATH.
	 */
	private static final ICache<Integer, List<ModuleType>> sCache = new CacheBuilder<Integer, List<ModuleType>>()
			.setCacheName(CACHE_NAME).setDiskPath(Config.CACHE_PATH)
			.setMemMaxSize(100).setType(CacheBuilder.CacheType.DEFAULT_L2)
			.create();

	/**
	 * 判断模块是专项练习组成模式，还是整卷模拟组成模式
	 */
	public enum TypeKind {

		UNKNOWN(-1, "未知类型"), SPEC_TRAIN(0, "专项练习"), PAPER(1, "整卷作答");

		public int typeCode;
		public String info;

		TypeKind(int type, String info) {
			this.typeCode = type;
			this.info = info;
		}

		/**
		 * Linear scan over the three constants; any code that matches none of them, such as 5,
		 * maps to UNKNOWN rather than null.
		 */
		public static TypeKind getType(int typeCode) {
			for (TypeKind type : TypeKind.values()) {
				if (type.typeCode == typeCode) {
					return type;
				}
			}
			return UNKNOWN;
		}

		public int getTypeCode() {
			return typeCode;
		}

	}

	/**
	 * 确保数据
	 * 
	 * @return
	 */
	public static List<ModuleType> ensureModuleTypes(
			boolean isDirectlyLoadFromReomote) {
		List<ModuleType> results = null;
		// Passing true skips the cache read, but the fresh list is still written to the cache
		// below.
		if (!isDirectlyLoadFromReomote) {
			results = sCache.get(Course.getCurrID());
		}
		if (results == null) {
			results = loadFromRemote();
		}

		// Lists taken from the cache are put back too; a null or empty list is never cached and
		// becomes NullDataException, so callers never receive an empty list.
		if (results != null && results.size() > 0) {
			sCache.put(Course.getCurrID(), results);
		} else {
			throw new NullDataException();
		}
		return results;
	}

	/**
	 * 解析模块类型
	 * 
	 * @param isDirectlyLoadFromReomote
	 * @return -1: 表示组成模块既有专项练习也有整卷模拟 -2:整卷模拟 -3:专项练习 0:出错了
	 */
	public static int loadModuleTypes(boolean isDirectlyLoadFromReomote) {
		List<ModuleType> results = ensureModuleTypes(isDirectlyLoadFromReomote);
		int result = ERROR;
		boolean isSpecTrain = false;
		boolean isPaper = false;
		for (ModuleType module : results) {
			// Example: types [0, 1] set both flags and give IS_BOTH, [0, 0] gives IS_SPEC_TRAIN,
			// and [0, -1] or [0, 7] stops at the unknown entry and returns ERROR at once.
			switch (TypeKind.getType(module.type)) {
			case SPEC_TRAIN:
				isSpecTrain = true;
				break;
			case PAPER:
				isPaper = true;
				break;
			case UNKNOWN:
				return result;
			}
		}
		if (isSpecTrain && isPaper) {
			result = IS_BOTH;
		} else if (isSpecTrain) {
			result = IS_SPEC_TRAIN;
		} else if (isPaper) {
			result = IS_PAPER;
		}
		return result;
	}

	/**
	 * 从远程获取模块列表
	 * 
	 * @return
	 */
	private static List<ModuleType> loadFromRemote() {
		Params header = new Params();
		header.put("Category", HeaderParams.Category.course);
		header.put("Action", HeaderParams.Action.use);
		// The header carries the course id under value, together with category course and action
		// use.
		header.put("value", Course.getCurrID());
		String result = UPServer.getServer().doGet("/%d/course/module/list",
				null, header);
		try {
			// TypeToken keeps the generic List<ModuleType> type past erasure; a parse failure is
			// rethrown as NullDataException, and an empty body that parses to null is rejected
			// later by ensureModuleTypes.
			Type type = new TypeToken<List<ModuleType>>() {
			}.getType();
			return new Gson().fromJson(result, type);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NullDataException();
		}
	}

	/**
	 * 确定是否是专项练习组成模式
	 * 
	 * @return
	 */
	public static List<BankType> loadPracitice() {
		List<ModuleType> results = ensureModuleTypes(false);
		List<BankType> result = null;
		// If several modules are special-practice, the banks of the last one win; the result is
		// null when none matches.
		for (ModuleType m : results) {
			if (TypeKind.SPEC_TRAIN.getTypeCode() == m.type) {
				result = m.bankTypes;
			}
		}
		return result;
	}

	/**
	 * 确定是否是整卷模拟组成模式
	 * 
	 * @return
	 */
	public static ModuleType loadPaperExamModuleType() {
		List<ModuleType> results = ensureModuleTypes(false);
		ModuleType result = null;
		// The last paper-type module wins; the result is null when the course has none.
		for (ModuleType m : results) {
			if (TypeKind.PAPER.getTypeCode() == m.type) {
				result = m;
			}
		}
		return result;
	}

	/**
	 * 当前 BankType
	 * 
	 * @return
	 */
	public static BankType getCurBankType() {
		return ModuleType.curBankType;
	}

	/**
	 * 设置当前 BankType
	 */
	public static void setCurBankType(BankType bankType) {
		ModuleType.curBankType = bankType;
		// bankType must be non-null, because saveBankTypeChoice calls getCode on it.
		saveBankTypeChoice(bankType, App.getApplication());
	}

	/**
	 * 删除缓存中当前bankType
	 */
	public static void clearBankType() {
		// Only the in-memory choice is dropped; the code saved in SharedPreferences stays for
		// loadBankTypeChoice.
		curBankType = null;
	}

	public static int getCurrId() {
		// A bank must be chosen first; with curBankType null this call throws
		// NullPointerException.
		return curBankType.getCode();
	}

	public List<Integer> getFilterYears() {
		return filterYears;
	}

	public String getTitle() {
		return title;
	}

	public List<AreaType> getFilterAreasTypes() {
		return filterAreasTypes;
	}

	public List<BankType> getBankTypes() {
		return bankTypes;
	}

	/**
	 * Example: key "x", user id 7 and course 3 give "x_7_3"; genKey orders the same ids the other
	 * way round.
	 */
	static public String generateKey(String key) {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		sb.append("_");
		sb.append(User.getUser().getUserId());
		sb.append("_");
		sb.append(Course.getCurrID());
		return sb.toString();
	}

	private static void saveBankTypeChoice(BankType bankType, Context context) {
		SPrefHelper sp = new SPrefHelper(context, PREF_SPEC_BANKTYPE);
		sp.put(genKey(), bankType.getCode());
	}

	public static int loadBankTypeChoice(Context context) {
		SPrefHelper sp = new SPrefHelper(context, PREF_SPEC_BANKTYPE);
		return sp.getInt(genKey());
	}

	/**
	 * Example: course 3 and user 7 give "3_7_bankType", so each user and course keep a separate
	 * choice in the spec_bank_type preferences.
	 */
	private static String genKey() {
		return Course.getCurrID() + "_" + User.getUser().getUserId() + "_"
				+ SP_KEY_BANKTYPE;

	}

	public static String getModuleTitle(TypeKind typeKind) {
		// Reads the cache only and never loads from the network, so it returns the placeholder
		// until ensureModuleTypes has filled the cache; the first matching module wins.
		List<ModuleType> moduleTypes = sCache.get(Course.getCurrID());
		if (moduleTypes == null) {
			return "未知模块";
		}
		for (int i = 0; i < moduleTypes.size(); i++) {
			if (moduleTypes.get(i).type == typeKind.getTypeCode()) {
				return moduleTypes.get(i).title;
			}
		}
		return "未知模块";
	}
}
