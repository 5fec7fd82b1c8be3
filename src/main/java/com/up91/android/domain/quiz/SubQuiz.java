/*
 * Quiz item filled from JSON by Gson through the SerializedName keys, with helpers that classify
 * it by its numeric type code. Subclasses decide how the expected answer becomes boolean flags.
 */
package com.up91.android.domain.quiz;

import com.google.gson.annotations.SerializedName;
import com.up91.android.domain.exception.UnsupportedQuizTypeException;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class SubQuiz implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("BaseQuestionType")
	private int type;

	@SerializedName("Body")
	private String body;

	@SerializedName("Explanation")
	private String explanation;

	@SerializedName("Options")
	private List<String> options;

	@SerializedName("Answer")
	private String expectiedAnswer;

	@SerializedName("SubjectQuestionTypeTitle")
	private String typeName;

	private static final String NON_ANSWER_CHECKED_TIP = "未作答";

	/**
	 * Reads the argument's type, not this object's, and caches the result in this object's
	 * typeName. E.g. an empty typeName with code 15 stores the multiple-choice name and returns it
	 * from then on, while an unmatched code leaves typeName as it was.
	 */
	public String getTypeName(SubQuiz quiz) {
		if (StringUtils.isEmpty(typeName)){
			switch (quiz.getType()) {
			case 10:
				typeName = "单选题";
				break;
			case 15:
				typeName = "多选题";
				break;
			case 18:
				typeName = "不定项选择题";
				break;
			case 20:
				typeName = "填空题";
				break;
			case 25:
				typeName = "简答题";
				break;
			case 30:
				typeName = "判断题";
				break;
			case 50:
				typeName = "套题";
				break;
			default:
				break;
			}
		}
		return typeName;
	}

	public final int getType() {
		return type;
	}

	public final String getBody() {
		return body;
	}

	public final String getExplanation() {
		return explanation;
	}

	public List<String> getOptions() {
		return options;
	}

	public String getExpectedAnswerDisp() {
		return expectiedAnswer;
	}

	/**
	 * @return 是否是单选
	 * @throws UnsupportedQuizTypeException
	 *             若是无效题型则抛出该异常
	 */
	public boolean isSingleChoice() throws UnsupportedQuizTypeException {
		// Codes 10, 20, 25 and 30 give true, 15 and 18 give false, and any other code, 50
		// included, throws.
		switch (this.type) {
		case 10:
		case 30:
		case 25:
		case 20:
			return true;
		case 15:
		case 18:
			return false;
		default:
			break;
		}

		throw new UnsupportedQuizTypeException();
	}

	/**
	 * @return 是否是客观题
	 */
	public boolean isObjective() {
		// Only 20 and 25 give false, so unknown codes count as objective.
		switch (this.type) {
		case 20:
		case 25:
			return false;
		default:
			break;
		}
		return true;
	}

	public abstract boolean[] getExpectedAnswer();

}
