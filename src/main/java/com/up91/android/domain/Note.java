/*
 * Reads and submits a user's note on a question. submit posts the question ID and the content and
 * reads the reply as a JSON boolean. getMyNote and listOthersNotes both go through list, which
 * differs between them only by path and count and parses CreateTime with a date adapter.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;
import com.up91.common.android.json.MSStyleDateSeserializer;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 题目笔记：每个用户每题一条，再次提交即替换
 */
public class Note implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("QuestionId")
	private int quizId;
	@SerializedName("Content")
	private String content;
	@SerializedName("NickName")
	private String nickName;
	@SerializedName("CreateTime")
	private Date createTime;

	/**
	 * Builds a note for submitting; nickName and createTime stay null, and only notes that Gson
	 * parses from the server have them.
	 */
	public Note(int quizId, String content) {
		this.quizId = quizId;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getNickName() {
		return nickName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * 提交笔记；内容为空或超过200字时服务端拒绝（BizException）
	 */
	public Boolean submit() {
		Params params = new Params();
		params.put("questionId", quizId);
		params.put("content", content);
		String result = UPServer.getServer().doPost("/%d/note/save", params);
		// Returns a boxed Boolean, which is null when the response body is empty.
		return new Gson().fromJson(result, Boolean.class);
	}

	/**
	 * @return 自己的笔记，没有时为 null
	 */
	public static Note getMyNote(int quizId) {
		// Passes count -1, which by the listOthersNotes rule means no limit; only the first note
		// returned is used.
		List<Note> notes = list("/%d/note/list", quizId, -1);
		return notes == null || notes.isEmpty() ? null : notes.get(0);
	}

	/**
	 * 他人的笔记，新的在前
	 * 
	 * @param count 最多几条，不大于 0 时不限
	 */
	public static List<Note> listOthersNotes(int quizId, int count) {
		return list("/%d/note/other/list", quizId, count);
	}

	private static List<Note> list(String command, int quizId, int count) {
		Params params = new Params();
		params.put("questionId", quizId);
		params.put("count", count);
		String result = UPServer.getServer().doGet(command, params);
		// The adapter is registered so that Date fields are read in the server's date form, and a
		// fresh Gson is built on each call.
		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new MSStyleDateSeserializer()).create();
		return gson.fromJson(result, new TypeToken<List<Note>>() {
		}.getType());
	}
}
