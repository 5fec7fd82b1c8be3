/*
 * Serializable hook that receives the answer store and quiz ids before a quiz launches.
 */
package com.nd.up91.view.quiz.launcher;

import com.nd.up91.view.quiz.dao.AnswerDAO;

import java.io.Serializable;
import java.util.List;

public interface AnswerPrepareHandler extends Serializable {

	void onAnswerPrepare(AnswerDAO dao, List<Integer> ids);
}
