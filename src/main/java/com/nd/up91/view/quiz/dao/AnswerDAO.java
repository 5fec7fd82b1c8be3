package com.nd.up91.view.quiz.dao;

import android.util.SparseArray;

import com.up91.android.domain.answer.Answer;
import com.up91.android.domain.exception.IllegalAnswerException;

import java.util.List;

/**
 * Storage strategy for quiz answers, chosen per entry point; implementations differ in whether
 * they cache locally, submit to the server, or restore anything at all.
 */
public interface AnswerDAO {
	
	/**
	 * Persist the answer
	 * @param answer
	 * @throws IllegalAnswerException
	 */
	void save(Answer answer) throws IllegalAnswerException;
	
	
	/**
	 * Restore answers by quiz-ids 
	 * @param quizIds
	 * @return
	 */
	SparseArray<Answer> restore(List<Integer> quizIds);
	
	
	/**
	 * Restore an answer of the quiz
	 * @param quizId
	 * @return
	 */
	Answer restore(int quizId);
	
	
	/**
	 * Clear the answers
	 * @param quizIds
	 */
	void clear(List<Integer> quizIds);

}
