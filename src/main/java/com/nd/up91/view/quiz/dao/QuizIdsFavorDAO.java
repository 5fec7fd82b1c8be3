/*
 * Loads a catalog's favorited quiz ids and rethrows an empty-data failure with a localized message
 * about empty favorites.
 */
package com.nd.up91.view.quiz.dao;

import com.nd.up91.c893.R;
import com.nd.up91.common.UPApp;
import com.up91.android.domain.Catalog;
import com.up91.common.android.exception.NullDataException;

import java.util.List;

public class QuizIdsFavorDAO implements QuizIdsDAO {
	
	public QuizIdsFavorDAO(int catalogId){
		super();
		mCatalogId = catalogId;
	}
	
	/**
	 * Leaves mCatalogId at its default of 0.
	 */
	public QuizIdsFavorDAO(){
	}

	private int mCatalogId;

	@Override
	public List<Integer> getIds() {
		try {
			return Catalog.getFavorQuizIds(mCatalogId, -1);
		} catch (NullDataException e) {
			throw new NullDataException(UPApp.getApplication().getString(R.string.quiz_empty_from_favor));
		}
	}

}
