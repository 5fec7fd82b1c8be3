/*
 * Loads one page of a bank's exam papers together with the user's answering status on papers, and
 * looks up the status of a paper ID. load filters by area and year and rejects a response without
 * an item list. getUserStatus falls back to a not-yet status when the server sent none for that
 * paper.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;

import java.io.Serializable;
import java.util.List;

/**
 * 题库的试卷列表（一页），及用户在每份试卷上的作答状态
 */
public class PaperInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Items")
	private List<Paper> papers;
	@SerializedName("TotalCount")
	private int totalCount;
	@SerializedName("UserStatus")
	private List<UserStatus> userStatus;

	/**
	 * @param bankId 题库ID
	 * @param areaId 地区ID，0 为不限
	 * @param year 年份，0 为不限
	 * @param pageIndex 页码，从 0 开始
	 * @param pageSize 每页几份
	 */
	public static PaperInfos load(int bankId, int areaId, int year, int pageIndex, int pageSize) {
		Params params = new Params();
		params.put("bankId", bankId);
		params.put("areaId", areaId);
		params.put("year", year);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		String result = UPServer.getServer().doGet("/%d/paper/list", params);
		PaperInfos infos = new Gson().fromJson(result, PaperInfos.class);
		// A missing Items array counts as no data, so load never returns a null papers list; an
		// empty array still passes.
		if (infos == null || infos.papers == null) {
			throw new NullDataException();
		}
		return infos;
	}

	public List<Paper> getPapers() {
		return papers;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @return 试卷的作答状态，列表中没有时为未作答
	 */
	public UserStatus getUserStatus(int paperId) {
		// Linear search; if the server sent duplicates, the first status with a matching paperId
		// wins.
		if (userStatus != null) {
			for (UserStatus status : userStatus) {
				if (status.paperId == paperId) {
					return status;
				}
			}
		}
		// The default is a new object on each call and is not added to the list, so setStatus on
		// it changes nothing held here.
		return new UserStatus(paperId, Paper.Status.NOT_YET);
	}

	/**
	 * 用户在一份试卷上的作答状态 {@link Paper.Status}
	 */
	public static class UserStatus implements Serializable {

		private static final long serialVersionUID = 1L;

		@SerializedName("PaperId")
		private int paperId;
		@SerializedName("Status")
		private int status;

		public UserStatus(int paperId, int status) {
			this.paperId = paperId;
			this.status = status;
		}

		public int getPaperId() {
			return paperId;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * Changes only this object in memory; nothing is sent to the server.
		 */
		public void setStatus(int status) {
			this.status = status;
		}
	}
}
