/*
 * Lists the papers of the first bank type of the paper exam module, each shown as its title
 * followed by the user's status. The list is reloaded in the background on each resume. A tap
 * picks a mode, builds a launcher from the paper's quiz ids and user status, and attaches a
 * RecentRecord so the home screen can reopen the paper later.
 */
package com.nd.up91.view.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.nd.up91.c893.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.model.recent.PaperQuizContextRestoreInfo;
import com.nd.up91.model.recent.PaperRecentRecordCallback;
import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.view.quiz.QuizEntry;
import com.nd.up91.view.quiz.QuizMode;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerPaperDAO;
import com.nd.up91.view.quiz.dao.QuizIdsPaperDAO;
import com.nd.up91.view.quiz.launcher.QuizPaperLauncher;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.Paper;
import com.up91.android.domain.PaperInfos;
import com.up91.common.android.async.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The papers of the paper module's bank with the user's status of each; a paper opens in test or
 * practice mode as chosen, a handed-in one in reading.
 */
public class PaperInfosActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Indexed by the user status value: 0 not yet answered, 1 unfinished, 2 finished.
     */
    private static final String[] STATUS_NAMES = { "未作答", "未完成", "已完成" };

    private ToggleButton mTBTest;
    private ListView mLVPapers;
    /**
     * Set by LoadPapersTask; onItemClick maps a list position back to a paper through it.
     */
    private PaperInfos mPaperInfos;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.paper_infos);
    }

    @Override
    protected void initViews() {
        mTBTest = (ToggleButton) findViewById(R.id.tb_paper_test);
        mLVPapers = (ListView) findViewById(R.id.lv_paper);
        mLVPapers.setOnItemClickListener(this);
    }

    /**
     * Loaded again on each return, as a paper's status changes in the quiz screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new LoadPapersTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Paper paper = mPaperInfos.getPapers().get(position);
        PaperInfos.UserStatus status = mPaperInfos.getUserStatus(paper.getId());
        // A finished paper always opens in reading, whatever the toggle says. Otherwise a checked
        // toggle gives TEST and an unchecked one PRACTICE.
        QuizMode mode = Paper.Status.FINISHED == status.getStatus() ? QuizMode.READING
                : mTBTest.isChecked() ? QuizMode.TEST : QuizMode.PRACTICE;
        QuizPaperLauncher launcher = new QuizPaperLauncher(new QuizIdsPaperDAO(paper.getQuizIds()),
                new AnswerPaperDAO(status), new QuizPresentationPolicy(QuizEntry.Paper, mode), status);
        // The record keeps the title, the paper id and how to restore the quiz context, so the
        // home recent entry can relaunch this paper.
        RecentRecord record = new RecentRecord();
        record.setDispName(paper.getTitle());
        record.setQuizContextRestoreInfo(new PaperQuizContextRestoreInfo(paper.getId()));
        record.setCallback(new PaperRecentRecordCallback());
        record.setPaperId(paper.getId());
        launcher.setRecentRecord(record);
        launcher.start(this);
    }

    private class LoadPapersTask extends SimpleAsyncTask<Void, Void, PaperInfos> {

        public LoadPapersTask() {
            super(PaperInfosActivity.this);
        }

        @Override
        protected PaperInfos onLoad(Void... params) throws Exception {
            // Only the first bank type's code is used.
            int bankId = ModuleType.loadPaperExamModuleType().getBankTypes().get(0).getCode();
            return PaperInfos.load(bankId, 0, 0, 0, 20);
        }

        @Override
        protected void onUI(PaperInfos paperInfos) {
            // Kept before the adapter is set, and the titles are added in getPapers order, so
            // position i in the list is getPapers().get(i).
            mPaperInfos = paperInfos;
            List<String> titles = new ArrayList<String>();
            for (Paper paper : paperInfos.getPapers()) {
                // The status is looked up by paper id. For example, a finished paper shows its
                // title followed by the third name in brackets.
                titles.add(paper.getTitle() + "（" + STATUS_NAMES[paperInfos.getUserStatus(paper.getId()).getStatus()] + "）");
            }
            mLVPapers.setAdapter(new ArrayAdapter<String>(PaperInfosActivity.this,
                    android.R.layout.simple_list_item_1, titles));
        }
    }
}
