/*
 * Returns the id list given at construction as the same reference.
 */
package com.nd.up91.view.quiz.dao;

import java.util.List;

public class QuizIdsPaperDAO implements QuizIdsDAO {

	private List<Integer> ids;
	
	public QuizIdsPaperDAO(List<Integer> ids){
		this.ids = ids;
	}
	
	@Override
	public List<Integer> getIds() {
		return ids;
	}

}
