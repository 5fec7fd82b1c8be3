/*
 * Holds one question's answer text and time spent, checks that something was answered, submits it,
 * and fetches earlier answers for a set of questions. submit runs checkAnswered first, then posts
 * the answer with header values for category, action and question ID, and hands the response to
 * ResultExtractor for per-sub-question results. getAnswers parses the server's list into Answer
 * objects with Gson.
 */
package com.up91.android.domain.answer;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.HeaderParams;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.exception.IllegalAnswerException;
import com.up91.android.domain.util.ResultExtractor;
import com.up91.common.android.connect.Params;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 一题的作答
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 套题（题型50）各小题答案之间的分隔符 */
	public static final String SUB_ANSWER_SEPARATOR = "|";

	@SerializedName("QuestionId")
	private int id;
	@SerializedName("Answer")
	private String answer;
	@SerializedName("CostSeconds")
	private int costTimeInSecond;

	/**
	 * @param quizId 题目ID
	 * @param answer 选项字母（如 "AC"）或作答文字；套题各小题的答案以 {@link #SUB_ANSWER_SEPARATOR} 分隔
	 * @param costTimeInSecond 用时（秒）
	 */
	public Answer(int quizId, String answer, int costTimeInSecond) {
		this.id = quizId;
		this.answer = answer;
		this.costTimeInSecond = costTimeInSecond;
	}

	/**
	 * @return 题目ID
	 */
	public int getId() {
		return id;
	}

	public String getGeneralActualAnswer() {
		return answer;
	}

	public int getCostTimeInSecond() {
		return costTimeInSecond;
	}

	/**
	 * @throws IllegalAnswerException 未作答
	 */
	public void checkAnswered() throws IllegalAnswerException {
		// Separators are removed before the blank check, so a set question answered as "||" counts
		// as unanswered while "A||" passes; a null answer also fails.
		if (StringUtils.isBlank(StringUtils.remove(answer, SUB_ANSWER_SEPARATOR))) {
			throw new IllegalAnswerException("未作答");
		}
	}

	/**
	 * 提交作答
	 * 
	 * @return 各小题的判题结果：1 正确，0 错误，2 不判（简答题）
	 * @throws IllegalAnswerException 未作答
	 */
	public int[] submit() throws IllegalAnswerException {
		// Throws before any request is built, so a blank answer never reaches the server.
		checkAnswered();
		Params params = new Params();
		params.put("questionId", id);
		params.put("answers", answer);
		params.put("costSeconds", costTimeInSecond);
		Params header = new Params();
		// The header repeats the question ID as value, alongside the HeaderParams category and
		// action constants.
		header.put("Category", HeaderParams.Category.answer);
		header.put("Action", HeaderParams.Action.save);
		header.put("value", id);
		String result = UPServer.getServer().doPost("/%d/answer/save", params, header);
		return ResultExtractor.extractAnswerResultType(result);
	}

	/**
	 * 取已提交的作答，没有作答的题目不在其中
	 * 
	 * @param quizIds 题目ID
	 * @return
	 */
	public static List<Answer> getAnswers(List<Integer> quizIds) {
		Params params = new Params();
		for (int quizId : quizIds) {
			params.put("questionIds", quizId);
		}
		String result = UPServer.getServer().doPost("/%d/answer/list", params);
		List<Answer> answers = new Gson().fromJson(result, new TypeToken<List<Answer>>() {
		}.getType());
		// A null parse, as from an empty response, becomes an empty list, so callers can iterate
		// without a null check.
		return answers != null ? answers : new ArrayList<Answer>();
	}
}
