/*
 * Restores the special-practice context by writing the saved bank type and catalog scope back into
 * their global holders. It then always lets the flow continue.
 */
package com.nd.up91.model.recent;

import android.support.v4.app.Fragment;

import com.up91.android.domain.Catalog;
import com.up91.android.domain.ModuleType;

/**
 * 专项的环境还原
 */
public class SpecQuizContextRestoreInfo implements QuizContextRestoreInfo {

    private ModuleType.BankType mBankType;
    private Catalog.CatalogScope mCatalogScope;

    public SpecQuizContextRestoreInfo(ModuleType.BankType bankType, Catalog.CatalogScope catalogScope) {
        mBankType = bankType;
        mCatalogScope = catalogScope;
    }

    @Override
    public boolean apply(Fragment fragment) {
        // Both values live in process-wide state, so this changes what every later reader of the
        // current bank type and scope sees.
        ModuleType.setCurBankType(mBankType);
        Catalog.sCurrScope = mCatalogScope;
        return true;
    }
}
