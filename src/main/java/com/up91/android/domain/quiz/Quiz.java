/*
 * Loads questions by ID from the server; each question has its type and its list of sub-questions,
 * and a set question holds several. One GET sends all IDs under a repeated key, and Gson maps the
 * reply into Quiz and GeneralSubQuiz objects by their SerializedName keys.
 */
package com.up91.android.domain.quiz;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;

import java.io.Serializable;
import java.util.List;

/**
 * 题目：一道或多道小题（套题，题型50）
 */
public class Quiz implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Id")
	private int id;
	@SerializedName("BaseQuestionType")
	private int baseQuizType;
	@SerializedName("SubQuestions")
	private List<GeneralSubQuiz> subQuizzes;

	/**
	 * 按ID取题目，顺序同 quizIds
	 * 
	 * @param quizIds
	 * @return
	 * @throws NullDataException 没有取到题目
	 */
	public static List<Quiz> load(List<Integer> quizIds) {
		Params params = new Params();
		// Each ID is added under the same key in the given order, since Params keeps duplicates;
		// an empty list sends no IDs.
		for (int quizId : quizIds) {
			params.put("questionIds", quizId);
		}
		String result = UPServer.getServer().doGet("/%d/question/list", params);
		List<Quiz> quizzes = new Gson().fromJson(result, new TypeToken<List<Quiz>>() {
		}.getType());
		// A null or empty result throws, so a load that returns has at least one question.
		if (quizzes == null || quizzes.isEmpty()) {
			throw new NullDataException();
		}
		return quizzes;
	}

	public int getId() {
		return id;
	}

	public int getBaseQuizType() {
		return baseQuizType;
	}

	/**
	 * @return 小题，至少一道
	 */
	public List<GeneralSubQuiz> getSubQuizzes() {
		return subQuizzes;
	}
}
