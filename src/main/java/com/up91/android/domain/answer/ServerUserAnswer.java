package com.up91.android.domain.answer;

/**
 * 交给服务端的一题作答（Paper.submit 以 JSON 提交）
 */
public class ServerUserAnswer {
	/** 作答文字，见 {@link Answer#getGeneralActualAnswer()} */
	public String answers;
	/**
	 * These fields have no SerializedName, so renaming one changes the JSON key written for it.
	 */
	public int quizId;
	/** 用时（秒） */
	public int costTime;
}
