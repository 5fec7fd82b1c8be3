/*
 * Launcher for favorite quizzes. It always marks the loaded ids as favored, and it restores
 * earlier answers only when the policy's mode is READING.
 */
package com.nd.up91.view.quiz.launcher;

import com.nd.up91.view.quiz.QuizMode;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerDAO;
import com.nd.up91.view.quiz.dao.QuizIdsDAO;

public class QuizFavorLauncher extends QuizLauncher {

	public QuizFavorLauncher(QuizIdsDAO quizIdsDAO, AnswerDAO answerDAO, QuizPresentationPolicy quizPresentationPolicy) {
		super(quizIdsDAO, answerDAO, quizPresentationPolicy);
		mFavorPrepareHandler = new AllFavoredFavorPrepareHandler();
		// In any other mode mAnswerPrepareHandler stays null, so no answers are restored.
		if(QuizMode.READING == quizPresentationPolicy.getQuizMode()){
			mAnswerPrepareHandler = new FavorAnswerPrepareHandler();
		}
	}

}
