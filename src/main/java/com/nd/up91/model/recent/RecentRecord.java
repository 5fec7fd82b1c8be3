/*
 * Saves the most recent quiz session so it can be resumed later, keeping one record per user and
 * course. mark() turns the whole object into JSON and stores it in a preferences file named from
 * the current user id and course id; restore() reads it back. Gson cannot build interface types by
 * itself, so the interface-typed and handler fields are registered with InstanceCreater type
 * adapters. After a restore, restoreEnv() rebuilds the quiz environment before the quiz continues,
 * and notifyOnQuizBack() picks the screen the user returns to.
 */
package com.nd.up91.model.recent;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerDAO;
import com.nd.up91.view.quiz.dao.QuizIdsDAO;
import com.nd.up91.view.quiz.launcher.AnswerPrepareHandler;
import com.nd.up91.view.quiz.launcher.FavorPrepareHandler;
import com.up91.android.domain.Course;
import com.up91.android.domain.User;
import com.up91.common.android.App;
import com.up91.common.android.helper.SPrefHelper;
import com.up91.common.android.json.InstanceCreater;

/**
 * 最近执行记录
 *
 */
public class RecentRecord {

    /**
     * Key under which the JSON record is stored inside the preferences file.
     */
    private static final String RECENT_RECORD = "RecentRecord";
    /**
     * Filled with the user id and then the course id. For example, user 12 on course 3 gives
     * Rec_12_3, so each pairing keeps its own record.
     */
    private static final String PREF_FILE_NAME = "Rec_%d_%d";
    private String mDispName;
    private QuizIdsDAO mQuizIdsDAO;
    private QuizPresentationPolicy mQuizPresentationPolicy;
    private AnswerPrepareHandler mAnswerPrepareHandler;
    private FavorPrepareHandler mFavorPrepareHandler;
    private AnswerDAO mAnswerDAO;
    /**
     * Rebuilds the global state the quiz depends on. Null means nothing has to be restored.
     */
    private QuizContextRestoreInfo mQuizContextRestoreInfo;
    private int mPaperId;
    /**
     * Chooses which screen opens when the quiz is left. It may be null, and then notifyOnQuizBack
     * opens nothing.
     */
    private RecentRecordCallback mCallback;

    /**
     * Builds a new Gson on every call, with one adapter for each of the six field types listed.
     * mark and restore both go through here, so a record is always read back with the same
     * adapters it was written with.
     */
    private static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(QuizIdsDAO.class, new InstanceCreater<QuizIdsDAO>());
        gsonBuilder.registerTypeAdapter(AnswerDAO.class, new InstanceCreater<AnswerDAO>());
        gsonBuilder.registerTypeAdapter(QuizContextRestoreInfo.class, new InstanceCreater<QuizContextRestoreInfo>());
        gsonBuilder.registerTypeAdapter(RecentRecordCallback.class, new InstanceCreater<RecentRecordCallback>());
        gsonBuilder.registerTypeAdapter(AnswerPrepareHandler.class, new InstanceCreater<AnswerPrepareHandler>());
        gsonBuilder.registerTypeAdapter(FavorPrepareHandler.class, new InstanceCreater<FavorPrepareHandler>());
        return gsonBuilder.create();
    }

    /**
     * Resolves the file from the current user and course at the moment of the call, so a change of
     * either makes restore() see a different record. getUserId() is called on User.getUser(), so a
     * user object must exist.
     */
    private static SPrefHelper getStorage() {
        return new SPrefHelper(App.getApplication(),
                String.format(PREF_FILE_NAME, User.getUser().getUserId(), Course.getCurrID()));
    }

    /**
     * Returns null if parsing throws; the exception is only printed. It also returns null if the
     * stored string is null or empty, which Gson maps to null. Callers must check for null.
     */
    public static RecentRecord restore() {
        SPrefHelper sPrefHelper = getStorage();
        String record = sPrefHelper.getString(RECENT_RECORD);
        Gson gson = getGson();
        RecentRecord ret = null;
        try {
            ret = gson.fromJson(record, RecentRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Overwrites any earlier record for the current user and course. Every field of this object is
     * written, including the callback and the restore info.
     */
    public void mark() {
        SPrefHelper sPrefHelper = getStorage();
        sPrefHelper.put(RECENT_RECORD, getGson().toJson(this));
    }

    public String getDispName() {
        return mDispName;
    }

    public void setDispName(String dispName) {
        mDispName = dispName;
    }

    public QuizIdsDAO getQuizIdsDAO() {
        return mQuizIdsDAO;
    }

    public void setQuizIdsDAO(QuizIdsDAO quizIdsDAO) {
        mQuizIdsDAO = quizIdsDAO;
    }

    public QuizPresentationPolicy getQuizPresentationPolicy() {
        return mQuizPresentationPolicy;
    }

    public void setQuizPresentationPolicy(QuizPresentationPolicy quizPresentationPolicy) {
        mQuizPresentationPolicy = quizPresentationPolicy;
    }

    public AnswerDAO getAnswerDAO() {
        return mAnswerDAO;
    }

    public void setAnswerDAO(AnswerDAO answerDAO) {
        mAnswerDAO = answerDAO;
    }

    public QuizContextRestoreInfo getQuizContextRestoreInfo() {
        return mQuizContextRestoreInfo;
    }

    public void setQuizContextRestoreInfo(QuizContextRestoreInfo quizContextRestoreInfo) {
        mQuizContextRestoreInfo = quizContextRestoreInfo;
    }

    public void setCallback(RecentRecordCallback cb) {
        mCallback = cb;
    }

    public int getPaperId() {
        return mPaperId;
    }

    public void setPaperId(int paperId) {
        mPaperId = paperId;
    }

    public AnswerPrepareHandler getAnswerPrepareHandler() {
        return mAnswerPrepareHandler;
    }

    public void setAnswerPrepareHandler(AnswerPrepareHandler answerPrepareHandler) {
        mAnswerPrepareHandler = answerPrepareHandler;
    }

    public FavorPrepareHandler getFavorPrepareHandler() {
        return mFavorPrepareHandler;
    }

    public void setFavorPrepareHandler(FavorPrepareHandler favorPrepareHandler) {
        mFavorPrepareHandler = favorPrepareHandler;
    }

    /**
     * Returns the restore info's verdict on whether the caller may continue. With no restore info,
     * the flow always continues.
     */
    public boolean restoreEnv(Fragment fragment) {
        if(mQuizContextRestoreInfo != null) {
            return mQuizContextRestoreInfo.apply(fragment);
        }
        return true;
    }

    /**
     * Called after the user leaves the quiz. Without a callback, no screen is opened here.
     */
    public void notifyOnQuizBack(Activity activity) {
        if(mCallback != null) {
            mCallback.onBack(activity);
        }
    }
}
