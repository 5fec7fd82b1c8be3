package com.nd.up91.view.quiz;

import com.google.gson.Gson;
import com.up91.android.domain.Paper;
import com.up91.android.domain.PaperInfos;
import com.up91.android.domain.PaperStatistics;
import com.up91.android.domain.User;
import com.up91.common.android.App;
import com.up91.common.android.helper.SPrefHelper;

/**
 * What is kept of a paper per user and paper: its status, the mode it is to be shown in again and,
 * once handed in, its statistics.
 */
public class PaperMemo {

    /**
     * One preference file per user id and paper id: user 7 and paper 12 give "Paper_7_12".
     */
    private static final String PREF_FILE_NAME = "Paper_%d_%d";
    private static final String STATUS = "status";
    private static final String LAST_MODE = "last_mode";
    private static final String STATISTICS = "statistics";
    private final int mPaperId;
    private final SPrefHelper mStorage;

    public PaperMemo(int paperId) {
        mPaperId = paperId;
        // The user id is read once here. A memo kept across a change of user still reads the
        // earlier user's file.
        mStorage = new SPrefHelper(App.getApplication(),
                String.format(PREF_FILE_NAME, User.getUser().getUserId(), paperId));
    }

    /**
     * Status 0 (not yet answered) when nothing was kept.
     */
    public PaperInfos.UserStatus getUserStatus() {
        return new PaperInfos.UserStatus(mPaperId, mStorage.getInt(STATUS));
    }

    public void setUserStatus(int status) {
        mStorage.put(STATUS, status);
    }

    /**
     * Null when none was kept (the policy then takes practice).
     */
    public QuizMode getLastMode() {
        String mode = mStorage.getString(LAST_MODE);
        // A stored name that is no QuizMode constant makes valueOf throw. Renaming a constant
        // breaks kept memos.
        return mode == null ? null : QuizMode.valueOf(mode);
    }

    public void setLastMode(QuizMode mode) {
        mStorage.put(LAST_MODE, mode.name());
    }

    /**
     * Null when none was kept.
     */
    public PaperStatistics getStatistics() {
        return new Gson().fromJson(mStorage.getString(STATISTICS), PaperStatistics.class);
    }

    public void setStatistics(PaperStatistics statistics) {
        mStorage.put(STATISTICS, new Gson().toJson(statistics));
    }

    /**
     * Forgets the status, the last mode and the statistics.
     */
    public void clear() {
        mStorage.put(STATUS, Paper.Status.NOT_YET);
        mStorage.put(LAST_MODE, (String) null);
        mStorage.put(STATISTICS, (String) null);
    }
}
