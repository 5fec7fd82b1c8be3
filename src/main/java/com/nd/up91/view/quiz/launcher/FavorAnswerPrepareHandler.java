/*
 * Reloads answers for the given ids into the shared AnswerManager; the DAO argument is ignored.
 */
package com.nd.up91.view.quiz.launcher;

import com.nd.up91.view.quiz.AnswerManager;
import com.nd.up91.view.quiz.dao.AnswerDAO;

import java.util.List;

public class FavorAnswerPrepareHandler implements AnswerPrepareHandler {

	@Override
	public void onAnswerPrepare(AnswerDAO dao, List<Integer> ids) {
		AnswerManager.Instance.restoreAnswer(ids);
	}

}
