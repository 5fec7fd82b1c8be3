/*
 * Fetches a question bank's catalog tree, the question IDs under a catalog, and the user's
 * favorite questions from the server, and marks or unmarks favorites. Each static call builds a
 * Params list, sends it through UPServer's server object, and turns the response text into Catalog
 * objects with Gson, or into IDs and booleans with ResultExtractor. The static sCurrScope is
 * shared state that getQuizIdsByCatalogScope reads when it runs, so the scope must be set before
 * the IDs are fetched.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.util.ResultExtractor;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;

import java.io.Serializable;
import java.util.List;

/**
 * 题库的目录（章节）
 */
public class Catalog implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 当前的做题范围 */
	public static CatalogScope sCurrScope = CatalogScope.NEW;

	/**
	 * 做题范围：code 为服务端的 resultMode
	 */
	public enum CatalogScope {
		/**
		 * The code values, not the ordinals, go into the request as resultMode, so renumbering
		 * them changes what is asked for.
		 */
		NEW(0, "新知识"), RIGHT(1, "做对题目"), WRONG(2, "做错题目");

		public int code;
		private String name;

		CatalogScope(int code, String name) {
			this.code = code;
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	@SerializedName("Id")
	private int id;
	@SerializedName("Title")
	private String title;
	@SerializedName("ChildCount")
	private int childCount;
	@SerializedName("QuestionCount")
	private int quizCount;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Uses the child count the server sent rather than any loaded list; 0 or a negative count
	 * means a leaf.
	 */
	public boolean hasChildren() {
		return childCount > 0;
	}

	/**
	 * @return 目录及其子目录的题数；收藏目录中为收藏的题数
	 */
	public int getQuizCount() {
		return quizCount;
	}

	/**
	 * 题库某目录的子目录
	 * 
	 * @param bankId 题库ID
	 * @param catalogId 目录ID，0 为题库的顶层
	 * @return
	 */
	public static List<Catalog> getCatalogs(int bankId, int catalogId) {
		Params params = new Params();
		params.put("bankId", bankId);
		params.put("catalogId", catalogId);
		String result = UPServer.getServer().doGet("/%d/usercatalog/list", params);
		// Gson reads the JSON array into Catalog objects by the SerializedName keys; an empty
		// response gives null rather than an empty list.
		return new Gson().fromJson(result, new TypeToken<List<Catalog>>() {
		}.getType());
	}

	/**
	 * 目录（含子目录）中当前范围 {@link #sCurrScope} 的题目ID
	 * 
	 * @throws NullDataException 没有题目
	 */
	public static List<Integer> getQuizIdsByCatalogScope(int catalogId) {
		Params params = new Params();
		params.put("catalogId", catalogId);
		// Read at call time, so the scope in effect is whatever sCurrScope holds now; for example,
		// WRONG sends resultMode=2.
		params.put("resultMode", sCurrScope.code);
		String result = UPServer.getServer().doGet("/%d/usercatalog/question/list", params);
		return ResultExtractor.extractQuestionIds(result);
	}

	/**
	 * 收藏的题目ID
	 * 
	 * @param catalogId 目录ID，0 为全部
	 * @param count 最多几题，不大于 0 时不限
	 * @throws NullDataException 没有收藏
	 */
	public static List<Integer> getFavorQuizIds(int catalogId, int count) {
		Params params = new Params();
		params.put("catalogId", catalogId);
		params.put("count", count);
		String result = UPServer.getServer().doGet("/%d/mark/list", params);
		return ResultExtractor.extractQuestionIds(result);
	}

	/**
	 * 有收藏题目的目录，题数为收藏的题数
	 */
	public static List<Catalog> getFavorCatalogs() {
		// Unlike the other calls, no parameters are passed.
		String result = UPServer.getServer().doGet("/%d/mark/catalogstat/list", null);
		return new Gson().fromJson(result, new TypeToken<List<Catalog>>() {
		}.getType());
	}

	/**
	 * 收藏
	 */
	public static boolean favor(int quizId) {
		Params params = new Params();
		params.put("questionId", quizId);
		return ResultExtractor.extractBoolResult(UPServer.getServer().doPost("/%d/mark/save", params));
	}

	/**
	 * 取消收藏
	 */
	public static boolean disfavor(List<Integer> quizIds) {
		Params params = new Params();
		// Params keeps duplicate keys, so the same key is added once per ID: IDs [3, 7] send
		// questionIds=3 and questionIds=7. An empty list posts no IDs.
		for (int quizId : quizIds) {
			params.put("questionIds", quizId);
		}
		return ResultExtractor.extractBoolResult(UPServer.getServer().doPost("/%d/mark/remove", params));
	}
}
