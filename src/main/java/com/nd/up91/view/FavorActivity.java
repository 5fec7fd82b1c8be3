/*
 * Lists the catalogs that hold favoured quizzes, each titled with its quiz count, and reloads them
 * on every resume. A tap builds a favour launcher over that catalog's favoured quiz ids. It uses
 * practice mode when the toggle is checked and reading mode otherwise, and records the visit as a
 * recent entry.
 */
package com.nd.up91.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.nd.up91.c893.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.model.recent.FavorRecentRecordCallback;
import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.view.quiz.QuizEntry;
import com.nd.up91.view.quiz.QuizMode;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerFavorDAO;
import com.nd.up91.view.quiz.dao.QuizIdsFavorDAO;
import com.nd.up91.view.quiz.launcher.QuizFavorLauncher;
import com.up91.android.domain.Catalog;
import com.up91.common.android.async.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogs holding favoured quizzes; one opens its favoured quizzes in practice or in reading,
 * as chosen.
 */
public class FavorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ToggleButton mTBPractice;
    private ListView mLVCatalogs;
    /**
     * Set only by LoadFavorCatalogsTask, in the same order as the list's titles, so a list
     * position indexes it directly; the list has no rows until it is set.
     */
    private List<Catalog> mCatalogs;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.favor);
    }

    @Override
    protected void initViews() {
        mTBPractice = (ToggleButton) findViewById(R.id.tb_favor_practice);
        mLVCatalogs = (ListView) findViewById(R.id.lv_favor);
        mLVCatalogs.setOnItemClickListener(this);
    }

    /**
     * Loaded again on each return, as quizzes are favoured and unfavoured in the quiz screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new LoadFavorCatalogsTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Catalog catalog = mCatalogs.get(position);
        // The toggle is read at tap time, so changing it affects only the next catalog opened.
        QuizMode mode = mTBPractice.isChecked() ? QuizMode.PRACTICE : QuizMode.READING;
        QuizFavorLauncher launcher = new QuizFavorLauncher(new QuizIdsFavorDAO(catalog.getId()), new AnswerFavorDAO(),
                new QuizPresentationPolicy(QuizEntry.Favor, mode));
        // Unlike the spec record, this one gets a display name and a callback but no quiz context
        // restore info.
        RecentRecord record = new RecentRecord();
        record.setDispName(catalog.getTitle());
        record.setCallback(new FavorRecentRecordCallback());
        launcher.setRecentRecord(record);
        launcher.start(this);
    }

    private class LoadFavorCatalogsTask extends SimpleAsyncTask<Void, Void, List<Catalog>> {

        public LoadFavorCatalogsTask() {
            super(FavorActivity.this);
        }

        @Override
        protected List<Catalog> onLoad(Void... params) throws Exception {
            return Catalog.getFavorCatalogs();
        }

        @Override
        protected void onUI(List<Catalog> catalogs) {
            // Stored before the adapter is set so that a click on any new row finds its matching
            // catalog.
            mCatalogs = catalogs;
            List<String> titles = new ArrayList<String>();
            for (Catalog catalog : catalogs) {
                // The title followed by the quiz count in full-width parentheses, e.g. a catalog
                // titled Anatomy with 12 quizzes shows as Anatomy（12）.
                titles.add(catalog.getTitle() + "（" + catalog.getQuizCount() + "）");
            }
            mLVCatalogs.setAdapter(new ArrayAdapter<String>(FavorActivity.this,
                    android.R.layout.simple_list_item_1, titles));
        }
    }
}
