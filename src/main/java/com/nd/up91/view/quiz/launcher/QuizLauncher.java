/*
 * Opens the quiz screen from an activity or a fragment after loading quiz ids in a GetQuizIdsTask.
 * The task first binds the shared AnswerManager to this launcher's answer store. In the background
 * it fetches the ids and runs the optional answer and favor prepare handlers, in that order. On
 * the UI thread it saves the launch setup into the recent record, builds an intent with the ids
 * and the presentation policy, and starts QuizActivity for a result. The caller is closed
 * afterwards if a start-then-finish variant was used. A failed load clears the AnswerManager.
 */
package com.nd.up91.view.quiz.launcher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.view.quiz.AnswerManager;
import com.nd.up91.view.quiz.QuizActivity;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerDAO;
import com.nd.up91.view.quiz.dao.QuizIdsDAO;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class QuizLauncher {

    protected final QuizIdsDAO mQuizIdsDAO;
    /**
     * Set by startThenFinish and read only in onStart, which runs from the task's UI callback.
     */
    private boolean mShouldFinish;
    protected AnswerDAO mAnswerDAO;
    protected QuizPresentationPolicy mQuizPresentationPolicy;
    protected AnswerPrepareHandler mAnswerPrepareHandler;
    protected FavorPrepareHandler mFavorPrepareHandler;
    protected RecentRecord mRecentRecord;

    public QuizLauncher(QuizIdsDAO quizIdsDAO, AnswerDAO answerDAO) {
        super();
        mQuizIdsDAO = quizIdsDAO;
        mAnswerDAO = answerDAO;
    }

    public QuizLauncher(QuizIdsDAO quizIdsDAO, AnswerDAO answerDAO, QuizPresentationPolicy quizPresentationPolicy) {
        super();
        mQuizIdsDAO = quizIdsDAO;
        mAnswerDAO = answerDAO;
        mQuizPresentationPolicy = quizPresentationPolicy;
    }

    /**
     * setRecentRecord
     */
    public void setRecentRecord(RecentRecord recentRecord) {
        mRecentRecord = recentRecord;
    }

    /**
     * 启动
     */
    public void start(Activity activity) {
        // The activity must implement ILoading or the cast throws ClassCastException; true asks
        // for the loading display.
        new GetQuizIdsTask((ILoading) activity, true).execute();
    }

    public void start(Fragment fragment) {
        // The host activity supplies ILoading, and the fragment is kept so the quiz is started
        // from it.
        new GetQuizIdsTask((ILoading) fragment.getActivity(), true, fragment).execute();
    }

    /**
     * start and finish
     */
    public void startThenFinish(Activity activity) {
        start(activity);
        // The flag is set after the task starts; onStart reads it only once the ids have loaded.
        mShouldFinish = true;
    }

    public void startThenFinish(Fragment fragment) {
        start(fragment);
        mShouldFinish = true;
    }

    /**
     * Get the question-ids quest from memory or web server.
     */
    private class GetQuizIdsTask extends SimpleAsyncTask<Void, Void, List<Integer>> {

        private Fragment mFg;

        public GetQuizIdsTask(ILoading loading, boolean showLoading) {
            super(loading, showLoading);
        }

        public GetQuizIdsTask(ILoading loading, boolean showLoading, Fragment fg) {
            super(loading, showLoading);
            mFg = fg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs before the background load, so the prepare handlers and the quiz screen use
            // AnswerManager bound to this launcher's answer store.
            AnswerManager.Instance.init(mAnswerDAO);
        }

        @Override
        protected List<Integer> onLoad(Void... params) throws Exception {
            // Runs off the UI thread; the id DAOs may throw here, e.g. NullDataException for an
            // empty favorites or catalog list, and then both handlers are skipped.
            List<Integer> ids = mQuizIdsDAO.getIds();
            // Answers are prepared before favor state. Either handler may be null, e.g. a favor
            // launcher outside READING mode has no answer handler.
            if (mAnswerPrepareHandler != null) {
                mAnswerPrepareHandler.onAnswerPrepare(mAnswerDAO, ids);
            }
            if (mFavorPrepareHandler != null) {
                mFavorPrepareHandler.onFavorPrepare(ids);
            }
            return ids;
        }

        @Override
        protected void onUI(List<Integer> result) {
            if (mFg != null) {
                onStart(result, mFg);
            } else {
                // Without a fragment, the task's context is cast to the launching Activity.
                onStart(result, (Activity) getContext());
            }
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(errorMsg);
            // Undoes the init from onPreExecute, so a failed load leaves no answer state bound.
            AnswerManager.Instance.clear();
        }

    }

    /**
     * 保存最近做题记录
     */
    protected void saveRecentRecord() {
        if (mRecentRecord != null) {
            // Stores the whole launch setup so a later launcher can rebuild the same session from
            // the record; nothing is saved without a record.
            mRecentRecord.setQuizIdsDAO(mQuizIdsDAO);
            mRecentRecord.setAnswerDAO(mAnswerDAO);
            mRecentRecord.setQuizPresentationPolicy(mQuizPresentationPolicy);
            mRecentRecord.setAnswerPrepareHandler(mAnswerPrepareHandler);
            mRecentRecord.setFavorPrepareHandler(mFavorPrepareHandler);
            mRecentRecord.mark();
        }
    }

    /**
     * 把题目id和策略包装到intent
     */
    protected Intent prepareIntent(List<Integer> result, Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, QuizActivity.class);
        // The cast needs the id DAO to return an ArrayList; any other List type throws
        // ClassCastException.
        intent.putIntegerArrayListExtra("quiz_ids", (ArrayList<Integer>) result);
        intent.putExtra("quiz_presentation_policy", mQuizPresentationPolicy);
        return intent;
    }

    protected void onStart(List<Integer> result, Fragment fg) {
        saveRecentRecord();
        Intent intent = prepareIntent(result, fg.getActivity());
        // Every launch uses request code 1.
        fg.startActivityForResult(intent, 1);
        // Finishing comes after the start call, so the quiz screen is already requested when the
        // caller closes.
        if (mShouldFinish) {
            fg.getActivity().finish();
        }
    }

    protected void onStart(List<Integer> result, Activity activity) {
        saveRecentRecord();
        Intent intent = prepareIntent(result, activity);
        activity.startActivityForResult(intent, 1);
        if (mShouldFinish) {
            activity.finish();
        }
    }
}
