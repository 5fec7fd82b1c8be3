/*
 * Returns the user to the special-practice catalog list the quiz came from. It passes the parent
 * catalog and its level on to NonRootCatalogActivity.
 */
package com.nd.up91.model.recent;

import android.app.Activity;
import android.content.Intent;

import com.nd.up91.view.catalog.NonRootCatalogActivity;
import com.up91.android.domain.Catalog;

/**
 * 结束专项的试题练习后，直接回到专项列表
 */
public class SpecRecentRecordCallback implements RecentRecordCallback {

    private int mCatalogLevel;
    private Catalog mParentCatalog;

    public SpecRecentRecordCallback(Catalog parentCatalog, int catalogLevel) {
        mParentCatalog = parentCatalog;
        mCatalogLevel = catalogLevel;
    }

    @Override
    public void onBack(Activity activity) {
        Intent intent = new Intent(activity, NonRootCatalogActivity.class);
        // These extra keys must match the ones the target activity reads. Passing a Catalog
        // through putExtra needs Catalog to be Serializable or Parcelable.
        intent.putExtra("catalog", mParentCatalog);
        intent.putExtra("catalog_level", mCatalogLevel);
        activity.startActivity(intent);
    }
}
