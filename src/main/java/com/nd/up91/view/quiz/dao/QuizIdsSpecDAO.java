/*
 * Loads the quiz ids in a catalog's current scope; on NullDataException it rethrows with a
 * localized message that names the scope in Catalog.sCurrScope.
 */
package com.nd.up91.view.quiz.dao;

import com.nd.up91.c893.R;
import com.nd.up91.common.UPApp;
import com.up91.android.domain.Catalog;
import com.up91.common.android.exception.NullDataException;

import java.util.List;

public class QuizIdsSpecDAO implements QuizIdsDAO {

	private int mCatalogId;
	
	public QuizIdsSpecDAO(int catalogId) {
		super();
		mCatalogId = catalogId;
	}

	@Override
	public List<Integer> getIds() {
		try {
			return Catalog.getQuizIdsByCatalogScope(mCatalogId);
		} catch (NullDataException e) {
			throw new NullDataException(UPApp.getApplication().getString(R.string.quiz_empty_from_catalog, Catalog.sCurrScope.getName()));
		}
	}

}
