/*
 * Stores the user's most recent answering position (bank, entry, catalog, question, paper and
 * time) in SharedPreferences so it can be restored later. Each user gets a preferences file named
 * by user id plus RecentRec, and every key is prefixed with the current course id, which keeps
 * records apart across users and courses. The root catalog name takes two steps:
 * cacheRootCatalogName stages it in memory and markRootCatalogName writes it.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.up91.common.android.App;
import com.up91.common.android.helper.SPrefHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 最近作答记录的封装类
 *
 */
@Deprecated
public class RecentRec {
	private static final String CATALOG_ID = "CATALOG_ID";
	private static final String QUIZ_ID = "QUIZ_ID";
	private static final String TIME = "TIME";
	private static final String PAPER_ID = "PAPER_ID";
	private static final String QUIZ_ENTRY = "QUIZ_ENTRY";
	private static final String ROOT_CATALOG_NAME = "ROOT_CATALOG_NAME";
	private static final String PARENT_CATALOG = "PARENT_CATALOG";
	private static final String CATALOG_LEVEL = "CATALOG_LEVEL";
	private static final String BANK_ID = "BANK_ID";
	private static final String CATALOG_SCOPE = "CATALOG_SCOPE";

	private static SPrefHelper sp;
	private static String tempRootCatalogName;

	private static SPrefHelper getSp() {
		// A new helper is built on every call, so a change of user takes effect on the next read
		// or write.
		return new SPrefHelper(App.getApplication(), User.getUser().getUserId() + "RecentRec");
	}

	private static String genKey(String key) {
		// Example: course 3 and QUIZ_ID give the key "3QUIZ_ID".
		return Course.getCurrID() + key;
	}

	/**
	 * rootCatalogName只是暂存到这里，须要调用markRootCatalogName后才真正保存
	 * @param rootCatalogName
	 */
	public static void cacheRootCatalogName(String rootCatalogName) {
		tempRootCatalogName = rootCatalogName;
	}

	public static void markRootCatalogName() {
		// A null or empty staged name is not written; the staged value is not cleared, so a later
		// call writes it again.
		if (StringUtils.isNotEmpty(tempRootCatalogName)) {
			getSp().put(genKey(ROOT_CATALOG_NAME), tempRootCatalogName);
		}
	}

	public static String getRootCatalogName() {
		return getSp().getString(genKey(ROOT_CATALOG_NAME));
	}

	public static void markQuizEntry(String quizEntryName) {
		getSp().put(genKey(QUIZ_ENTRY), quizEntryName);
	}

	public static String getQuizEntry() {
		return getSp().getString(genKey(QUIZ_ENTRY));
	}

	public static void markBankType(ModuleType.BankType bankType) {
		// Stored as JSON and rebuilt by getBankType with Gson.
		getSp().put(genKey(BANK_ID), new Gson().toJson(bankType));
	}

	public static ModuleType.BankType getBankType() {
		return new Gson().fromJson(getSp().getString(genKey(BANK_ID)), ModuleType.BankType.class);
	}

	public static void markCatalogScope(Catalog.CatalogScope catalogScope) {
		getSp().put(genKey(CATALOG_SCOPE), catalogScope.name());
	}

	public static Catalog.CatalogScope getCatalogScope() {
		String catalogScopeName = getSp().getString(genKey(CATALOG_SCOPE));
		// A stored name that matches no CatalogScope constant makes valueOf throw
		// IllegalArgumentException.
		return catalogScopeName != null ? Catalog.CatalogScope.valueOf(catalogScopeName) : null;
	}

	public static void markCatalogId(int catalogId) {
		getSp().put(genKey(CATALOG_ID), catalogId);
	}

	public static int getCatalogId() {
		return getSp().getInt(genKey(CATALOG_ID));
	}

	public static void markQuizId(int quizId) {
		getSp().put(genKey(QUIZ_ID), quizId);
	}

	public static int getQuizId() {
		return getSp().getInt(genKey(QUIZ_ID));
	}

	public static void markTime() {
		// Milliseconds since the epoch, read back by getTime.
		getSp().put(genKey(TIME), System.currentTimeMillis());
	}

	public static long getTime() {
		return getSp().getLong(genKey(TIME));
	}

	public static void markParentCatalog(Catalog parentCatalog) {
		getSp().put(genKey(PARENT_CATALOG), new Gson().toJson(parentCatalog));
	}

	public static Catalog getParentCatalog() {
		String catalogJson = getSp().getString(genKey(PARENT_CATALOG));
		return new Gson().fromJson(catalogJson, Catalog.class);
	}

	public static void markCatalogLevel(int catalogLevel) {
		getSp().put(genKey(CATALOG_LEVEL), catalogLevel);
	}

	public static int getCatalogLevel() {
		return getSp().getInt(genKey(CATALOG_LEVEL));
	}

	public static void markPaperId(int paperId) {
		getSp().put(genKey(PAPER_ID), paperId);
	}

	public static int getPaperId() {
		return getSp().getInt(genKey(PAPER_ID));
	}

	public static boolean hasRec() {
		// A record counts only when both the bank and the quiz entry were marked for the current
		// course.
		return getSp().contains(genKey(BANK_ID)) && getSp().contains(genKey(QUIZ_ENTRY));
	}

	public static void resetUser() {
		sp = null;
	}
}
