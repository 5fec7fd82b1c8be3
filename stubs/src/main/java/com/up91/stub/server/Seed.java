/*
 * Stand-in for the app's API server: the records of its seed data (seed.json) and of its state.
 * Field names turn into the server's JSON names by Gson's UPPER_CAMEL_CASE policy (id -> "Id").
 */
package com.up91.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {
	String consumerSecret;
	String platCode;
	List<UserRec> users;
	List<CourseRec> courses;
	List<PackageRec> packages;
	List<TradeRec> trades;
	Map<String, JsonArray> modules;
	List<CatalogRec> catalogs;
	List<QuizRec> questions;
	List<PaperRec> papers;
	List<MsgRec> messages;
	List<NoteRec> notes;
	JsonObject version;

	static class UserRec {
		int userId;
		String userName;
		String password;
		String nickName;
		List<Integer> joined;
	}

	static class CourseRec {
		int id;
		String title;
		String logo;
		float price;
		int organId;
		String organTitle;
		boolean needAudit;
		String description;
	}

	static class PackageRec {
		@SerializedName("id")
		int id;
		String title;
		List<Integer> courseIds;
		String createTime;
	}

	static class TradeRec {
		int id;
		String title;
		int organId;
		String organTitle;
		List<Integer> children;
		List<Integer> courseIds;
	}

	static class CatalogRec {
		int id;
		int bankId;
		int parentId;
		String title;
		/** Derived on loading: direct children, and quizzes here and below. */
		int childCount;
		int questionCount;
	}

	static class SubQuizRec {
		int baseQuestionType;
		String body;
		List<String> options;
		String answer;
		String explanation;
	}

	static class QuizRec {
		int id;
		int catalogId;
		int baseQuestionType;
		List<SubQuizRec> subQuestions;
	}

	static class PartRec {
		String title;
		String summary;
		float totalScore;
		int completionSeconds;
		List<Integer> questionIds;
		int questionCount;
		int subQuestionCount;
	}

	static class PaperRec {
		int id;
		int bankId;
		String title;
		int year;
		List<Integer> areaIds;
		String createTime;
		int completionSeconds;
		List<PartRec> paperPart;
		int questionCount;
		int subQuestionCount;
		float totalScore;
	}

	static class MsgRec {
		int id;
		String title;
		String content;
		String logoUrl;
		String createTime;
	}

	static class NoteRec {
		int questionId;
		int userId;
		String nickName;
		String content;
		long createTime;
	}

	/** A user's answer to a quiz, graded per sub-quiz (1 right, 0 wrong, 2 not graded). */
	static class AnswerRec {
		int questionId;
		String answer;
		int costSeconds;
		int[] result;
	}

	/** A user's state of a paper: Status 0/1/2, the answers handed to it, and its statistics. */
	static class PaperState {
		int status;
		Map<Integer, AnswerRec> answers = new LinkedHashMap<Integer, AnswerRec>();
		JsonObject statistics;
	}

	static class Session {
		int userId;
		long expires;
	}

	/** One element of the userAnswers parameter of /paper/save, as the app writes it. */
	static class UserAnswer {
		String answers;
		int quizId;
		int costTime;
	}

	static <T> List<T> list(List<T> l) {
		return l != null ? l : new ArrayList<T>();
	}
}
