/*
 * Shows one level of the catalog tree: the children of the catalog passed in the catalog extra, or
 * those under parent id 0 in the current module when none is passed. A row with children opens
 * this same screen one level deeper; a leaf starts spec practice on its quizzes. The scope radio
 * buttons are built from Catalog.CatalogScope and read and write the shared static
 * Catalog.sCurrScope, which the leaf's recent record also captures.
 */
package com.nd.up91.view.catalog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.up91.c893.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.model.recent.SpecQuizContextRestoreInfo;
import com.nd.up91.model.recent.SpecRecentRecordCallback;
import com.nd.up91.view.quiz.QuizEntry;
import com.nd.up91.view.quiz.QuizMode;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerSpecDAO;
import com.nd.up91.view.quiz.dao.QuizIdsSpecDAO;
import com.nd.up91.view.quiz.launcher.QuizLauncher;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.Catalog;
import com.up91.android.domain.ModuleType;
import com.up91.common.android.async.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The child catalogs of a catalog (of the current bank's top when none is given) and the scope of
 * the quizzes; a leaf starts the spec practice.
 */
public class NonRootCatalogActivity extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Indexed by scope ordinal, so it must list one event per CatalogScope value, in the same
     * order.
     */
    private static final String[] SCOPE_EVENTS = { UMengConst.SPEC_CATALOGSCOPE_NEW,
            UMengConst.SPEC_CATALOGSCOPE_RIGHT, UMengConst.SPEC_CATALOGSCOPE_WRONG };

    private Catalog mCatalog;
    /**
     * Depth of this screen: 0 when the extra is absent, and each child screen gets one more.
     */
    private int mCatalogLevel;
    private List<Catalog> mCatalogs;
    private ListView mLVCatalogs;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.catalog);
        mCatalog = (Catalog) getIntent().getSerializableExtra("catalog");
        mCatalogLevel = getIntent().getIntExtra("catalog_level", 0);
    }

    @Override
    protected void initViews() {
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_catalog_scope);
        for (Catalog.CatalogScope scope : Catalog.CatalogScope.values()) {
            RadioButton rb = new RadioButton(this);
            // Ids are ordinal plus one, so onCheckedChanged and onResume convert back by one; e.g.
            // the second scope, ordinal 1, has id 2.
            rb.setId(scope.ordinal() + 1);
            rb.setText(scope.getName());
            group.addView(rb);
        }
        mLVCatalogs = (ListView) findViewById(R.id.lv_catalog);
        mLVCatalogs.setOnItemClickListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
        // Unlike FavorActivity, the list loads once per creation rather than on every resume.
        new LoadCatalogsTask().execute();
    }

    /** Shown again, the screen shows the scope in force, which another catalog screen may have changed. */
    @Override
    protected void onResume() {
        super.onResume();
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_catalog_scope);
        // The listener is detached while checking so the programmatic check neither reassigns the
        // scope nor logs an analytics event; it is then reattached for the user's choices.
        group.setOnCheckedChangeListener(null);
        group.check(Catalog.sCurrScope.ordinal() + 1);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Catalog.sCurrScope = Catalog.CatalogScope.values()[checkedId - 1];
        MobclickAgent.onEvent(this, SCOPE_EVENTS[checkedId - 1]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Catalog catalog = mCatalogs.get(position);
        // A catalog with children is drilled into rather than practised, and the return keeps the
        // launcher code below from running.
        if (catalog.hasChildren()) {
            Intent intent = new Intent(this, NonRootCatalogActivity.class);
            intent.putExtra("catalog", catalog);
            intent.putExtra("catalog_level", mCatalogLevel + 1);
            startActivity(intent);
            return;
        }
        QuizLauncher launcher = new QuizLauncher(new QuizIdsSpecDAO(catalog.getId()), new AnswerSpecDAO(),
                new QuizPresentationPolicy(QuizEntry.Spec, QuizMode.PRACTICE));
        RecentRecord record = new RecentRecord();
        record.setDispName(catalog.getTitle());
        record.setQuizContextRestoreInfo(new SpecQuizContextRestoreInfo(ModuleType.getCurBankType(), Catalog.sCurrScope));
        // The callback gets this screen's parent catalog and level, not the tapped leaf. The
        // restore info stores the bank and scope in force at launch time.
        record.setCallback(new SpecRecentRecordCallback(mCatalog, mCatalogLevel));
        launcher.setRecentRecord(record);
        launcher.start(this);
    }

    private class LoadCatalogsTask extends SimpleAsyncTask<Void, Void, List<Catalog>> {

        public LoadCatalogsTask() {
            super(NonRootCatalogActivity.this);
        }

        @Override
        protected List<Catalog> onLoad(Void... params) throws Exception {
            // Runs off the UI thread; a null mCatalog asks for the top level with parent id 0.
            return Catalog.getCatalogs(ModuleType.getCurrId(), mCatalog == null ? 0 : mCatalog.getId());
        }

        @Override
        protected void onUI(List<Catalog> catalogs) {
            mCatalogs = catalogs;
            List<String> titles = new ArrayList<String>();
            for (Catalog catalog : catalogs) {
                titles.add(catalog.getTitle());
            }
            mLVCatalogs.setAdapter(new ArrayAdapter<String>(NonRootCatalogActivity.this,
                    android.R.layout.simple_list_item_1, titles));
        }
    }
}
