/*
 * Decides what a quiz screen shows and allows, based on how the quiz was entered and on the
 * current mode. The mode defaults to PRACTICE and is replaced through onModeChanged. Whether a
 * quiz was answered comes from AnswerManager.Instance, so the answer, explanation, editability and
 * submit checks change as answers are recorded.
 */
package com.nd.up91.view.quiz;

import com.up91.android.domain.quiz.Quiz;

import java.io.Serializable;

public class QuizPresentationPolicy implements Serializable, OnModeChangedListener {

    private static final long serialVersionUID = 1L;
    private QuizMode mMode;
    private QuizEntry mEntry;

    public QuizPresentationPolicy(QuizEntry entry, QuizMode mode)
    {
        mEntry = entry;
        if (mode == null)
            mMode = QuizMode.PRACTICE;
        else
            mMode = mode;
    }

    @Override
    public void onModeChanged(QuizMode currQuizMode) {
        mMode = currQuizMode;
    }

    public QuizEntry getQuizEntry()
    {
        return mEntry;
    }

    public QuizMode getQuizMode()
    {
        return mMode;
    }

    public boolean canModeChange() { return !isPaperEntry(); }

    public boolean isPaperEntry() {
        return QuizEntry.Paper == mEntry;
    }

    public boolean hasTimer()
    {
        // False only for a paper entry in reading mode; every other combination has a timer.
        return !isPaperEntry() || !isReadingMode();
    }

    public boolean isExpectedAnswerVisible(Quiz quiz)
    {
        boolean isVisible = false;
        // READING always shows the answer, PRACTICE shows it only after the quiz is answered, and
        // any other mode, such as TEST, keeps it hidden.
        switch (mMode)
        {
            case READING:
                isVisible = true;
                break;
            case PRACTICE:
                isVisible = AnswerManager.Instance.hasAnswered(quiz.getId());
                break;
        }
        return isVisible;
    }

    public boolean isExplanationVisible(Quiz quiz) { return isExpectedAnswerVisible(quiz); }

    public boolean isActualAnswerVisible(Quiz quiz)
    {
        return QuizMode.TEST != mMode && AnswerManager.Instance.hasAnswered(quiz.getId());
    }

    public boolean isOptionEditable(Quiz quiz)
    {
        return !isExpectedAnswerVisible(quiz);
    }

    public boolean isSubmitDirectly(Quiz quiz)
    {
        // Needs at least one sub-quiz, since the first is read; true when the base type is not 50
        // and that first sub-quiz is single choice.
        return 50 != quiz.getBaseQuizType() && quiz.getSubQuizzes().get(0).isSingleChoice();
    }

    public boolean isSubmitVisible(Quiz quiz)
    {
        // The submit button appears only while the options are still editable and the quiz is not
        // submitted on selection.
        return !isExpectedAnswerVisible(quiz) && !isSubmitDirectly(quiz);
    }

    public boolean isReadingMode() { return QuizMode.READING == mMode; }

    public boolean isTestMode() { return QuizMode.TEST == mMode; }
}
