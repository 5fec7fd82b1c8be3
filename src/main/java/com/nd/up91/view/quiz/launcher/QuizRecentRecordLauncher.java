/*
 * Relaunches a recorded quiz session. The ids, answer store, policy and both prepare handlers come
 * from the record, and the record's paper id is added to the intent.
 */
package com.nd.up91.view.quiz.launcher;

import android.app.Activity;
import android.content.Intent;

import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.model.recent.RecentRecord;

import java.util.List;

public class QuizRecentRecordLauncher extends QuizLauncher {

	public QuizRecentRecordLauncher(RecentRecord recentRecord) {
		super(recentRecord.getQuizIdsDAO(), recentRecord.getAnswerDAO(), recentRecord.getQuizPresentationPolicy());
		mPaperId = recentRecord.getPaperId();
		mAnswerPrepareHandler = recentRecord.getAnswerPrepareHandler();
		mFavorPrepareHandler = recentRecord.getFavorPrepareHandler();
	}

	private int mPaperId;

	/**
	 * 加入PaperId
	 */
	@Override
	protected Intent prepareIntent(List<Integer> result, Activity activity){
		// Ends the home-to-recent duration event while the intent is prepared, just before the
		// quiz screen starts.
		TimeDuration.onEventEnd(activity, UMengConst.Duration.HOME_2_RECENT);
		
		Intent intent = super.prepareIntent(result, activity);
		intent.putExtra("paper_id", mPaperId);
		return intent;
	}
	
}
