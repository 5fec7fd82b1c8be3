/*
 * An exam paper decoded from server JSON, with its parts and question ids, plus static calls
 * against the paper endpoints. load fetches one paper. submit, reset and commit all post to
 * /%d/paper/save and differ only in what they send: submit sends answers and a header, reset sets
 * isBegin, and commit sets isCommit and returns the score data. getSubmittedQuizIds reports which
 * questions the server already holds answers for.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.up91.android.connect.HeaderParams;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.answer.Answer;
import com.up91.android.domain.answer.ServerUserAnswer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.OperationFailException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Paper implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("Id")
	private int     id;
	@SerializedName("Title")
	private String  title; // 考卷标题
	@SerializedName("QuestionCount")
	private int     quizCount; // 问题数量
	@SerializedName("SubQuestionCount")
	private int     subQuizCount; // 子问题数量
	@SerializedName("TotalScore")
	private float   totalScore; // 考卷总分
	@SerializedName("CompletionSeconds")
	private int     completionSeconds; // 考卷答题总时间
	@SerializedName("AreaIds")
	private List<Integer> areaIds; // 该套试卷使用的区域IDs
	@SerializedName("PaperPart")
	private List<PaperPart> paperPart;
	/**
	 * 考卷当前作答状态，0未作答、1未完成、2已完成
	 */
	public static final class Status {
		public static final int NOT_YET   = 0;
		public static final int UNFINISHED = 1;
		public static final int FINISHED   = 2;

	}
	@SerializedName("CreateTime")
	private String createTime;
	@SerializedName("BankId")
	private int bankId; // 所属类型ID
	@SerializedName("Year")
	private int year;

	public static Paper load(int pid) {
		Params params = new Params();
		params.put("paperIds", pid);
		String json =  UPServer.getServer().doGet("/%d/paper/simulate", params);
		// The endpoint answers with an array even for one id; only the first element is returned,
		// so an empty array makes the index throw.
		return new Gson().fromJson(json, Paper[].class)[0];
	}
	
	/**
	 * One section of a paper; getQuizIds joins the QuestionIds of the sections in order.
	 */
	public class PaperPart implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@SerializedName("QuestionCount")
		private int partQuizCount;
		@SerializedName("SubQuestionCount")
		private int partSubQuizCount;
		@SerializedName("Title")
		private String partTitle;
		@SerializedName("Summary")
		private String partSummary;
		@SerializedName("TotalScore")
		private float partTotalScore;
		@SerializedName("CompletionSeconds")
		private int partcompletionSeconds;
		@SerializedName("QuestionIds")
		private List<Integer> partQuizIds;
		
		public List<Integer> getPartQuizIds() {
			return partQuizIds;
		}
	}
	
	public int getId() {
		return this.id;
	}

	public String getTitle() {
		return title;
	}
	
	public int getQuizCount() {
		return quizCount;
	}
	
	public float getTotalScore() {
		return totalScore;
	}
	
	public int getCompletionSeconds() {
		return completionSeconds;
	}
	
	public List<PaperPart> getPaperPart() {
		return paperPart;
	}
	
	
	/**
	 * Example: parts with ids [1, 2], null and [5] give [1, 2, 5]; a part without ids is skipped,
	 * but paperPart itself must be non-null.
	 */
	public List<Integer> getQuizIds() {
		List<Integer> quizIds = new ArrayList<Integer>();
		List<PaperPart> paperParts = getPaperPart();
		for (int i =0; i < paperParts.size(); i++) {
			if (paperParts.get(i).getPartQuizIds() != null) {
				quizIds.addAll(paperParts.get(i).getPartQuizIds());				
			}
		}
		return quizIds;
	}
	

	/**
	 * 提交作答
	 * @param paperId 考卷ID
	 * @param userAnswers
	 * @throws OperationFailException
	 */
	public static void submit(int paperId, Answer... userAnswers) throws OperationFailException {
		Params params = new Params();
		params.put("platCode", Config.ORIGIN);
		params.put("paperId", paperId);

		// A null varargs array leaves userAnswers out entirely, while an empty one sends "[]".
		if (userAnswers != null) {
			LinkedList<ServerUserAnswer> answers = new LinkedList<ServerUserAnswer>();
			for (Answer ans : userAnswers) {
				// Maps each Answer onto the server's field names: the chosen answers, the question
				// id and the seconds spent.
				ServerUserAnswer a = new ServerUserAnswer();
				a.answers = ans.getGeneralActualAnswer();
				a.quizId = ans.getId();
				a.costTime = ans.getCostTimeInSecond();
				answers.add(a);
			}

			String userAnswersStr = new Gson().toJson(answers);
			params.put("userAnswers", userAnswersStr);
		}
		// Only submit sends this header; reset and commit call the same endpoint without one.
		Params header = new Params();
		header.put("Category", HeaderParams.Category.answer);
		header.put("Action", HeaderParams.Action.save);
		header.put("value", paperId);
		
		String result = UPServer.getServer().doPost("/%d/paper/save", params, header);

		// Any reply that is not a JSON true, including the null from an empty body, counts as
		// failure and is thrown.
		Boolean isSucc = new Gson().fromJson(result, Boolean.TYPE);

		if (!Boolean.TRUE.equals(isSucc)) {
			throw new OperationFailException("答案提交操作失败");
		}
	}

	/**
	 * 重置作答
	 * @param paperId 考卷ID
	 * @throws OperationFailException
	 */
	public static void reset(int paperId) throws OperationFailException {
		Params params = new Params();
		params.put("platCode", Config.ORIGIN);
		params.put("paperId", paperId);
		params.put("isBegin", true);

		// Same endpoint as submit, but it sends isBegin and no answers, which resets the answering
		// record.
		String result = UPServer.getServer().doPost("/%d/paper/save", params);

		Boolean isSucc = new Gson().fromJson(result, Boolean.TYPE);

		if (!Boolean.TRUE.equals(isSucc)) {
			throw new OperationFailException("重置作答记录操作失败");
		}
	}

	/**
	 * 交卷
	 * @param paperId 考卷ID
	 * @return 返回本次作答得分及错题IDS等数据 {@link PaperStatistics}
	 */
	public static PaperStatistics commit(int paperId) {
		Params params = new Params();
		params.put("platCode", Config.ORIGIN);
		params.put("paperId", paperId);
		params.put("isCommit", true);

		// Unlike submit and reset, there is no success check; a null from an empty body is
		// returned as it is.
		String result = UPServer.getServer().doPost("/%d/paper/save", params);
		return new Gson().fromJson(result, PaperStatistics.class);
	}

	/**
	 * 获取已提交的问题id
	 * @param paperId 考卷ID
     * @return  已提交的问题id or null
     */
	public static int[] getSubmittedQuizIds(int paperId) {
		Params params = new Params();
		params.put("paperIds", paperId);
		String json = UPServer.getServer().doGet("/%d/paper/useranswer", params);

		// The reply holds one inner array per requested paper; since one id is sent, only a result
		// of length 1 is accepted, and anything else returns null.
		int submittedQuizIds[][] = new Gson().fromJson(json, int[][].class);
		if ( 1 == submittedQuizIds.length && submittedQuizIds[0] != null) {
			// The sign is dropped in place: [[3, -7, 12]] returns [3, 7, 12].
			for (int i =0; i< submittedQuizIds[0].length; i++)
				submittedQuizIds[0][i] = Math.abs(submittedQuizIds[0][i]);
			return submittedQuizIds[0];
		}
		return null;
	}
	
}
