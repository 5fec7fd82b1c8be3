/*
 * Fetches the score and the IDs of wrongly answered questions for a submitted paper, parsing the
 * whole response with Gson.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;

import java.io.Serializable;
import java.util.List;

/**
 * 交卷后的统计：得分与做错的题目
 */
public class PaperStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Score")
	private float score;
	@SerializedName("WrongQuestionIds")
	private List<Integer> wrongQuizIds;

	public float getScore() {
		return score;
	}

	public List<Integer> getWrongQuizIds() {
		return wrongQuizIds;
	}

	/**
	 * 已交卷试卷的统计；未交卷时服务端拒绝（BizException）
	 */
	public static PaperStatistics load(int paperId) {
		Params params = new Params();
		params.put("paperId", paperId);
		String result = UPServer.getServer().doGet("/%d/paper/statistics", params);
		// Fields missing from the JSON keep their defaults: score 0 and a null ID list.
		return new Gson().fromJson(result, PaperStatistics.class);
	}
}
