package com.nd.up91.view.paper;

import android.support.v4.app.Fragment;

import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.view.quiz.PaperMemo;
import com.nd.up91.view.quiz.dao.AnswerPaperDAO;
import com.nd.up91.view.quiz.launcher.QuizPaperLauncher;
import com.up91.android.domain.PaperInfos;
import com.up91.android.domain.PaperStatistics;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;

/**
 * Loads a handed-in paper's statistics into its PaperMemo for the quiz screen; with the flag set,
 * then goes on with the recent launch from the fragment, as the memo now says (status and mode).
 */
public class PaperStatisticsLoadTask extends SimpleAsyncTask<Integer, Void, PaperStatistics> {

    private final Fragment mFragment;
    private final boolean mLaunchRecent;
    private PaperMemo mPaperMemo;

    public PaperStatisticsLoadTask(ILoading loading, Fragment fragment, boolean launchRecent) {
        super(loading);
        mFragment = fragment;
        mLaunchRecent = launchRecent;
    }

    @Override
    protected PaperStatistics onLoad(Integer... params) throws Exception {
        // params[0] is the paper id. The memo is kept in a field for onUI.
        mPaperMemo = new PaperMemo(params[0]);
        PaperStatistics statistics = PaperStatistics.load(params[0]);
        // Kept in the memo before returning, so the statistics are stored even when no launch is
        // asked for.
        mPaperMemo.setStatistics(statistics);
        return statistics;
    }

    @Override
    protected void onUI(PaperStatistics result) {
        if (mLaunchRecent) {
            // The record may date from before the hand-in: launch with the memo's status and mode.
            RecentRecord record = RecentRecord.restore();
            PaperInfos.UserStatus status = mPaperMemo.getUserStatus();
            // The quiz ids come from the record, while the answers and status come from the memo
            // as it is now.
            QuizPaperLauncher launcher = new QuizPaperLauncher(record.getQuizIdsDAO(), new AnswerPaperDAO(status), status);
            launcher.setRecentRecord(record);
            launcher.start(mFragment);
        }
    }
}
