package com.nd.up91.view.quiz.launcher;

import com.nd.up91.view.quiz.AnswerManager;
import com.nd.up91.view.quiz.PaperMemo;
import com.nd.up91.view.quiz.dao.AnswerDAO;
import com.up91.android.domain.Paper;
import com.up91.android.domain.PaperInfos;

import java.util.List;

class PaperAnswerPrepareHandler implements AnswerPrepareHandler {

	private static final long serialVersionUID = 1L;
	private PaperInfos.UserStatus mStatus;
	
	public PaperAnswerPrepareHandler(PaperInfos.UserStatus status) {
		super();
		this.mStatus = status;
	}

	@Override
	public void onAnswerPrepare(AnswerDAO dao, List<Integer> ids) {
		PaperMemo paperMemo = new PaperMemo(mStatus.getPaperId());
		switch(mStatus.getStatus()){
		// A paper not yet begun starts fresh: reset on the server, mark it in progress, then drop
		// cached answers and the memo.
		case Paper.Status.NOT_YET:
			// 重置试卷并清空旧答案
			Paper.reset(mStatus.getPaperId());
			// Set before clearing so the memo below stores it as unfinished.
			mStatus.setStatus(Paper.Status.UNFINISHED);
			dao.clear(ids);
			paperMemo.clear();
			break;
		case Paper.Status.UNFINISHED:
		case Paper.Status.FINISHED:
			// 加载答案集合
			AnswerManager.Instance.restoreAnswer(ids);
			break;
		}
		// Runs for every status, so an unknown status is still recorded in the memo.
		paperMemo.setUserStatus(mStatus.getStatus());
	}

}
