package com.nd.up91.view.quiz;

import android.util.SparseArray;

import com.nd.up91.view.quiz.dao.AnswerDAO;
import com.up91.android.domain.answer.Answer;

import java.util.List;

/**
 * The answers of the quizzes being shown; saving goes through the DAO of the current launch.
 */
public enum AnswerManager {
    /**
     * One instance is shared by every quiz screen. init swaps the DAO and drops the previous
     * launch's answers.
     */
    Instance;

    private AnswerDAO mDAO;
    private SparseArray<Answer> mAnswers = new SparseArray<Answer>();

    /**
     * Must run before restoreAnswer, save or getDAO, since mDAO stays null until then.
     */
    public void init(AnswerDAO dao) {
        mDAO = dao;
        mAnswers = new SparseArray<Answer>();
    }

    /**
     * Runs off the UI thread: the DAO may read the server.
     */
    public void restoreAnswer(List<Integer> quizIds) {
        SparseArray<Answer> answers = mDAO.restore(quizIds);
        // A null result and null entries are skipped, so a restore never wipes an answer already
        // kept with null.
        for (int i = 0; answers != null && i < answers.size(); i++) {
            if (answers.valueAt(i) != null) {
                mAnswers.put(answers.keyAt(i), answers.valueAt(i));
            }
        }
    }

    /**
     * Kept once the DAO has saved it; an unanswered quiz is refused before any DAO keeps it. Runs
     * off the UI thread.
     */
    public void save(Answer answer) {
        answer.checkAnswered();
        mDAO.save(answer);
        mAnswers.put(answer.getId(), answer);
    }

    public AnswerDAO getDAO() {
        return mDAO;
    }

    public Answer getAnswer(int quizId) {
        return mAnswers.get(quizId);
    }

    public boolean hasAnswered(int quizId) {
        return mAnswers.get(quizId) != null;
    }

    /**
     * Only the answers are dropped; the DAO stays.
     */
    public void clear() {
        mAnswers = new SparseArray<Answer>();
    }
}
