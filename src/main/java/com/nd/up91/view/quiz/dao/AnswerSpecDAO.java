/*
 * Answer store that only submits: save hands the answer to its own submit and lets any failure
 * reach the caller, both restores return null and clear does nothing.
 */
package com.nd.up91.view.quiz.dao;

import android.util.SparseArray;

import com.up91.android.domain.answer.Answer;
import com.up91.android.domain.exception.IllegalAnswerException;

import java.util.List;

/**
 * 1.单题提交，不缓存，不处理异常
 * 2.直接提交到服务器，提交出错，由Activity层处理
 * 3.不存储本地
 *
 */
public class AnswerSpecDAO implements AnswerDAO {

	@Override
	public void save(Answer answer) throws IllegalAnswerException {
        answer.submit();
    }

	@Override
	public SparseArray<Answer> restore(List<Integer> quizIds) {
		return null;
	}

	@Override
	public Answer restore(int quizId) {
		return null;
	}

	@Override
	public void clear(List<Integer> quizIds) {
		
		
	}

}
