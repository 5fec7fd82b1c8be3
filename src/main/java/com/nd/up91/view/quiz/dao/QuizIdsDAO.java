/*
 * Supplies the list of quiz ids that a quiz session shows.
 */
package com.nd.up91.view.quiz.dao;

import java.util.List;

public interface QuizIdsDAO {
	
	List<Integer> getIds();

}
