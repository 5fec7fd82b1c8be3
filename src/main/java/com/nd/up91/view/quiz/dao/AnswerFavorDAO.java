/*
 * Answer store for favorites. Saving hands the answer to its own submit, restoring reads answers
 * by quiz id through Answer.getAnswers, and clearing does nothing.
 */
package com.nd.up91.view.quiz.dao;

import android.util.SparseArray;

import com.up91.android.domain.answer.Answer;
import com.up91.android.domain.exception.IllegalAnswerException;

import java.util.Arrays;
import java.util.List;

public class AnswerFavorDAO implements AnswerDAO {

	@Override
	public void save(Answer answer) throws IllegalAnswerException {
        answer.submit();
    }

	@Override
	public SparseArray<Answer> restore(List<Integer> quizIds) {
		SparseArray<Answer> result = new SparseArray<>(quizIds.size());
		List<Answer> answers = Answer.getAnswers(quizIds);
		for (Answer answer : answers) {
			// Keys come from each returned answer's own id, so a requested id with no returned
			// answer has no entry.
			result.append(answer.getId(), answer);
		}
		return result;
	}

	@Override
	public Answer restore(int quizId) {
		List<Answer> answers = Answer.getAnswers(Arrays.asList(quizId));
		// Takes the first element; an empty result makes get(0) throw IndexOutOfBoundsException.
		return answers.get(0);
	}

	@Override
	public void clear(List<Integer> quizIds) {
		
		
	}

}
