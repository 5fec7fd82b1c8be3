/*
 * Marks every loaded quiz id as favored in the shared FavorStateManager before the quiz screen
 * opens.
 */
package com.nd.up91.view.quiz.launcher;

import com.nd.up91.view.quiz.FavorStateManager;

import java.util.List;

public class AllFavoredFavorPrepareHandler implements FavorPrepareHandler {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void onFavorPrepare(List<Integer> ids) {
		FavorStateManager.Instance.allFavor(ids);
	}

}
