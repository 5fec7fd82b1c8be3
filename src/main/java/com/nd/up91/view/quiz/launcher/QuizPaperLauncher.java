/*
 * Launcher for exam papers. It installs a PaperAnswerPrepareHandler bound to the paper's status
 * and adds the paper id to the quiz intent. Without an explicit policy, it builds one from the
 * Paper entry and the mode last stored in the paper's memo.
 */
package com.nd.up91.view.quiz.launcher;

import android.app.Activity;
import android.content.Intent;

import com.nd.up91.view.quiz.PaperMemo;
import com.nd.up91.view.quiz.QuizEntry;
import com.nd.up91.view.quiz.QuizMode;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerDAO;
import com.nd.up91.view.quiz.dao.QuizIdsDAO;
import com.up91.android.domain.PaperInfos;

import java.util.List;

public class QuizPaperLauncher extends QuizLauncher {

    private PaperInfos.UserStatus mStatus;
    private int mPaperId;
    private PaperMemo mPaperMemo;

    public QuizPaperLauncher(QuizIdsDAO quizIdsDAO, AnswerDAO answerDAO, PaperInfos.UserStatus status) {
        // The two-argument super leaves the policy null until it is built below.
        super(quizIdsDAO, answerDAO);
        mStatus = status;
        mAnswerPrepareHandler = new PaperAnswerPrepareHandler(mStatus);
        mPaperId = status.getPaperId();
        mPaperMemo = new PaperMemo(mPaperId);
        // Resumes in the mode that the memo recorded for this paper.
        QuizMode mode = mPaperMemo.getLastMode();
        mQuizPresentationPolicy = new QuizPresentationPolicy(QuizEntry.Paper, mode);
    }

    public QuizPaperLauncher(QuizIdsDAO quizIdsDAO, AnswerDAO answerDAO, QuizPresentationPolicy quizPresentationPolicy, PaperInfos.UserStatus status) {
        super(quizIdsDAO, answerDAO, quizPresentationPolicy);
        mStatus = status;
        mAnswerPrepareHandler = new PaperAnswerPrepareHandler(mStatus);
        mPaperId = status.getPaperId();
        mPaperMemo = new PaperMemo(mPaperId);
        // Assigns again the policy the superclass constructor already stored.
        mQuizPresentationPolicy = quizPresentationPolicy;
    }

    /**
     * 加入PaperId
     */
    @Override
    protected Intent prepareIntent(List<Integer> result, Activity activity) {
        Intent intent = super.prepareIntent(result, activity);
        intent.putExtra("paper_id", mPaperId);
        return intent;
    }
}
