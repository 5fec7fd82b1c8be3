/*
 * A message-center entry decoded from server JSON, plus two static calls. getMsgs posts the
 * Android terminal code and the paging arguments to /message/list and decodes the reply as a
 * Page<Msg>. readMsg marks one message as read on the server.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;
import com.up91.common.android.view.adapter.Page;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Msg implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Terminal code sent as terminal with both requests.
	 */
	private static final int TERMINAL_ANDROID = 2;
	
	@SerializedName("Id")
	private int id;

	@SerializedName("Content")
	private String content;

	@SerializedName("LogoUrl")
	private String logoUrl;

	@SerializedName("HasRead")
	private boolean hasRead;
	
	@SerializedName("Title")
	private String title; // 标题
	
	@SerializedName("CreateTime")
	private String createTime; // 创建时间
	
	private boolean isOpen; // 是否展开

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	public static Page<Msg> getMsgs(int pageIndex, int pageSize) {
		Params params = new Params();
		params.put("terminal", TERMINAL_ANDROID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		String json = UPServer.getServer().doPost("/message/list", params);
		return fromGson(json);
	}

	private static Page<Msg> fromGson(String json) {
		Gson gson = new Gson();
		// TypeToken is needed because Page<Msg> is generic; a plain class literal would lose the
		// Msg element type.
		Type type = new TypeToken<Page<Msg>>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	public static Boolean readMsg(int msgId) {
		Params params = new Params();
		params.put("terminal", TERMINAL_ANDROID);
		params.put("msgId", msgId);
		String result = UPServer.getServer().doPost("/message/read", params);
		// Only a body of exactly "true" counts as success; null, "false" or any other text gives
		// false instead of throwing. The local hasRead flag is not changed here.
		return "true".equals(result);
	}
}
