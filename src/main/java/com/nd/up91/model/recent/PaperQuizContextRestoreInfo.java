/*
 * Restores the context needed to resume a paper's quiz. For a submitted paper it starts loading
 * the paper's statistics and stops the caller's flow. For any other status it lets the flow go on
 * at once.
 */
package com.nd.up91.model.recent;

import android.support.v4.app.Fragment;

import com.nd.up91.view.paper.PaperStatisticsLoadTask;
import com.nd.up91.view.quiz.PaperMemo;
import com.up91.android.domain.Paper;
import com.up91.common.android.async.ILoading;

/**
 * 试卷的环境还原
 */
public class PaperQuizContextRestoreInfo implements QuizContextRestoreInfo {

    /**
     * Paper id saved with the record. A PaperMemo built from it reports the user's current status
     * for that paper.
     */
    private int mPaperId;

    public PaperQuizContextRestoreInfo(int paperId) {
        mPaperId = paperId;
    }

    @Override
    public boolean apply(Fragment fragment) {
        PaperMemo paperMemo = new PaperMemo(mPaperId);
        // Any status but the submitted one lets the flow go on at once.
        if(Paper.Status.FINISHED == paperMemo.getUserStatus().getStatus()) {
            // 如果是交卷后的试题，那么需要先加载试卷统计才能加载试题进行查看
            PaperStatisticsLoadTask loadTask = new PaperStatisticsLoadTask(
                    (ILoading) fragment.getActivity(), fragment, true);
            // Starts loading statistics for the saved paper id. The cast above requires the
            // fragment's host activity to implement ILoading, or it throws ClassCastException.
            loadTask.execute(mPaperId);
            return false;
        } else {
            return true;
        }
    }
}
