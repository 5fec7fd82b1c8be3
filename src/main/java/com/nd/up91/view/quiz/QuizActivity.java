/*
 * Reads the quiz ids, presentation policy and paper id from the intent, loads the quizzes off the
 * UI thread, and draws one quiz at a time into a layout built in code. showQuiz is the redraw path
 * that navigation, mode changes, answer saves and hand-in each end in; the policy decides per quiz
 * what is editable, visible or timed. Answers are read back from the views as one string per sub
 * quiz, joined, and saved through AnswerManager in a background task. Favor toggles go through
 * FavorStateManager, and a paper's hand-in commits it, records it in PaperMemo and switches to
 * reading.
 */
package com.nd.up91.view.quiz;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.up91.c893.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.view.quiz.dao.AnswerPaperDAO;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.Paper;
import com.up91.android.domain.PaperStatistics;
import com.up91.android.domain.answer.Answer;
import com.up91.android.domain.quiz.Quiz;
import com.up91.android.domain.quiz.SubQuiz;
import com.up91.common.android.async.SimpleAsyncTask;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shows the quizzes one at a time as the presentation policy says; answers are saved through
 * AnswerManager.
 */
public class QuizActivity extends BaseActivity implements OnModeChangedListener, View.OnClickListener {

    private List<Integer> mQuizIds;
    private List<Quiz> mQuizzes;
    /**
     * Index into mQuizzes of the quiz shown. Prev and next keep it between 0 and size - 1.
     */
    private int mIndex;
    protected QuizPresentationPolicy mQuizPresentationPolicy;
    /**
     * 0 unless the quizzes are a paper's; a paper's hand-in keys its submits by it.
     */
    protected int mPaperId;

    private TextView mTVIndex;
    private TextView mTVTimer;
    private ToggleButton mTBFavor;
    private LinearLayout mLLContent;
    private Button mBtnSubmit;
    private QuizNoteSubmitFragment mNoteSubmitFragment;
    /**
     * The answer views of each sub quiz of the quiz shown: its options, or its written answer.
     */
    private List<List<TextView>> mAnswerViews = new ArrayList<List<TextView>>();

    private final Handler mHandler = new Handler();
    /**
     * Reset only when a new quiz is shown, so redraws after a save or a mode change keep counting
     * from the first showing.
     */
    private long mShownAt;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long seconds = getCostSeconds();
            mTVTimer.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            // Re-posts itself every second. showQuiz and onDestroy remove it, so only one chain
            // runs.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.quiz);
        mQuizIds = getIntent().getIntegerArrayListExtra("quiz_ids");
        mQuizPresentationPolicy = (QuizPresentationPolicy) getIntent().getSerializableExtra("quiz_presentation_policy");
        mPaperId = getIntent().getIntExtra("paper_id", 0);
    }

    @Override
    protected void initViews() {
        mTVIndex = (TextView) findViewById(R.id.tv_quiz_index);
        mTVTimer = (TextView) findViewById(R.id.tv_quiz_timer);
        mTBFavor = (ToggleButton) findViewById(R.id.tb_quiz_favor);
        mLLContent = (LinearLayout) findViewById(R.id.ll_quiz_content);
        mBtnSubmit = (Button) findViewById(R.id.btn_quiz_submit);
        mTBFavor.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        findViewById(R.id.btn_quiz_setting).setOnClickListener(this);
        findViewById(R.id.btn_quiz_note_submit).setOnClickListener(this);
        findViewById(R.id.btn_quiz_prev).setOnClickListener(this);
        findViewById(R.id.btn_quiz_next).setOnClickListener(this);
        initHandIn();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
        new LoadQuizzesTask().execute();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks before LoadQuizzesTask finishes are ignored, since there is no quiz to act on
        // yet.
        if (mQuizzes == null) {
            return;
        }
        Quiz quiz = mQuizzes.get(mIndex);
        // Prev at the first quiz and next at the last fall through every branch and do nothing.
        if (id == R.id.btn_quiz_prev && mIndex > 0) {
            mIndex--;
            showQuiz(true);
        } else if (id == R.id.btn_quiz_next && mIndex < mQuizzes.size() - 1) {
            MobclickAgent.onEvent(this, UMengConst.QUIZ_CLICK_NEXT_QUIZ);
            mIndex++;
            showQuiz(true);
        } else if (id == R.id.btn_quiz_submit) {
            submitAnswer(quiz);
        } else if (id == R.id.tb_quiz_favor) {
            new FavorTask().execute(quiz.getId());
        } else if (id == R.id.btn_quiz_hand_in) {
            new HandInTask().execute();
        } else if (id == R.id.btn_quiz_note_submit) {
            mNoteSubmitFragment.submit(quiz.getId());
        } else if (id == R.id.btn_quiz_setting) {
            QuizSettingFragment f = QuizSettingFragment.newInstance(Gravity.TOP | Gravity.RIGHT,
                    new int[] { 0, v.getBottom() }, mQuizPresentationPolicy.canModeChange(), mQuizPresentationPolicy);
            // The policy first, so the screen is shown again in the new mode.
            f.registerOnModeChangedListener(mQuizPresentationPolicy);
            f.registerOnModeChangedListener(this);
            f.show(getSupportFragmentManager(), "quiz_setting");
        }
    }

    @Override
    public void onModeChanged(QuizMode currQuizMode) {
        // false: the same quiz is redrawn for the new mode, and its timer and notes are not
        // restarted.
        showQuiz(false);
    }

    /**
     * @param isNewQuiz true when another quiz is shown: its timer and notes start again.
     */
    private void showQuiz(boolean isNewQuiz) {
        Quiz quiz = mQuizzes.get(mIndex);
        QuizPresentationPolicy policy = mQuizPresentationPolicy;
        Answer answer = AnswerManager.Instance.getAnswer(quiz.getId());
        mTVIndex.setText((mIndex + 1) + "/" + mQuizzes.size());
        mLLContent.removeAllViews();
        mAnswerViews.clear();
        // The -1 limit keeps trailing empty sub answers, so actuals has one entry per sub quiz
        // even when the last ones were left blank.
        String[] actuals = answer == null ? null
                : answer.getGeneralActualAnswer().split(Pattern.quote(Answer.SUB_ANSWER_SEPARATOR), -1);
        for (int i = 0; i < quiz.getSubQuizzes().size(); i++) {
            SubQuiz sub = quiz.getSubQuizzes().get(i);
            addText(sub.getTypeName(sub) + "  " + sub.getBody());
            addAnswerViews(quiz, sub, actuals == null ? null : actuals[i], policy.isOptionEditable(quiz));
            if (policy.isExpectedAnswerVisible(quiz)) {
                addText("答案：" + sub.getExpectedAnswerDisp());
            }
            if (policy.isExplanationVisible(quiz)) {
                addText("解析：" + sub.getExplanation());
            }
        }
        if (policy.isActualAnswerVisible(quiz)) {
            addText("你的答案：" + answer.getGeneralActualAnswer());
        }
        mBtnSubmit.setVisibility(policy.isSubmitVisible(quiz) ? View.VISIBLE : View.GONE);
        mTBFavor.setChecked(FavorStateManager.Instance.isFavor(quiz.getId()));
        // Only a newly shown quiz restarts the clock and reloads its notes.
        if (isNewQuiz) {
            mShownAt = SystemClock.elapsedRealtime();
            showNotes(quiz.getId());
        }
        // Clears any pending tick before deciding whether the timer shows, so switching to a mode
        // without a timer stops it.
        mHandler.removeCallbacks(mTick);
        mTVTimer.setVisibility(policy.hasTimer() ? View.VISIBLE : View.GONE);
        if (policy.hasTimer()) {
            mTick.run();
        }
    }

    private void addText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        mLLContent.addView(tv);
    }

    /**
     * Options are check boxes; a single-choice sub quiz keeps one checked. A sub quiz with no
     * options is answered in writing.
     */
    private void addAnswerViews(final Quiz quiz, SubQuiz sub, String actual, boolean editable) {
        final List<TextView> views = new ArrayList<TextView>();
        // Added in sub quiz order, so submitAnswer reads back the sub answers in the same order as
        // they are shown.
        mAnswerViews.add(views);
        List<String> options = sub.getOptions();
        if (options == null || options.isEmpty()) {
            EditText et = new EditText(this);
            et.setText(actual);
            et.setEnabled(editable);
            if (mQuizPresentationPolicy.isSubmitDirectly(quiz)) {
                // A written answer given alone is submitted by the keyboard's done.
                et.setSingleLine();
                et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        submitAnswer(quiz);
                        return true;
                    }
                });
            }
            mLLContent.addView(et);
            views.add(et);
            return;
        }
        final boolean single = sub.isSingleChoice();
        for (int i = 0; i < options.size(); i++) {
            // Option i is lettered from 'A': 0 gives A, 2 gives C.
            String letter = String.valueOf((char) ('A' + i));
            CheckBox cb = new CheckBox(this);
            cb.setText(letter + ". " + options.get(i));
            // Set before the listener is attached, so restoring a kept answer such as "AC" checks
            // A and C without triggering a submit.
            cb.setChecked(actual != null && actual.contains(letter));
            cb.setEnabled(editable);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                    // Unchecking the other boxes below calls this listener again with false, which
                    // returns here, so the loop does not repeat.
                    if (!isChecked || !single) {
                        return;
                    }
                    for (TextView other : views) {
                        if (other != btn) {
                            ((CheckBox) other).setChecked(false);
                        }
                    }
                    if (mQuizPresentationPolicy.isSubmitDirectly(quiz)) {
                        submitAnswer(quiz);
                    }
                }
            });
            mLLContent.addView(cb);
            views.add(cb);
        }
    }

    private void submitAnswer(Quiz quiz) {
        List<String> subAnswers = new ArrayList<String>();
        for (List<TextView> views : mAnswerViews) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < views.size(); j++) {
                // A written answer is taken trimmed. Check boxes add their letter by position, so
                // checking the first and third options gives "AC".
                if (views.get(j) instanceof EditText) {
                    sb.append(views.get(j).getText().toString().trim());
                } else if (((CheckBox) views.get(j)).isChecked()) {
                    sb.append((char) ('A' + j));
                }
            }
            subAnswers.add(sb.toString());
        }
        // Sub answers are joined in order; for example "AC" and "12" become "AC", the separator,
        // then "12". The cost is whole seconds since the quiz was first shown.
        new SaveAnswerTask().execute(new Answer(quiz.getId(),
                StringUtils.join(subAnswers, Answer.SUB_ANSWER_SEPARATOR), (int) getCostSeconds()));
    }

    private long getCostSeconds() {
        // Integer division truncates: 125 999 ms gives 125 s, which the timer shows as 02:05.
        return (SystemClock.elapsedRealtime() - mShownAt) / 1000;
    }

    /**
     * Fresh note fragments for each quiz, so a quiz shown again loads its notes again.
     */
    private void showNotes(int quizId) {
        mNoteSubmitFragment = new QuizNoteSubmitFragment();
        QuizNoteListFragment noteListFragment = new QuizNoteListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_quiz_note_submit, mNoteSubmitFragment)
                .replace(R.id.fl_quiz_notes, noteListFragment).commit();
        // Runs the replace at once rather than later, so the new fragments are added before their
        // load calls below.
        getSupportFragmentManager().executePendingTransactions();
        mNoteSubmitFragment.loadNote(quizId);
        TimeDuration.onEventBegin(this, UMengConst.Duration.NOTE_LOADING);
        noteListFragment.loadNotes(quizId);
    }

    private class LoadQuizzesTask extends SimpleAsyncTask<Void, Void, List<Quiz>> {

        public LoadQuizzesTask() {
            super(QuizActivity.this);
        }

        @Override
        protected List<Quiz> onLoad(Void... params) throws Exception {
            return Quiz.load(mQuizIds);
        }

        @Override
        protected void onUI(List<Quiz> quizzes) {
            mQuizzes = quizzes;
            // Shows the first quiz, since mIndex starts at 0.
            showQuiz(true);
        }
    }

    private class SaveAnswerTask extends SimpleAsyncTask<Answer, Void, Void> {

        public SaveAnswerTask() {
            super(QuizActivity.this);
        }

        @Override
        protected Void onLoad(Answer... params) throws Exception {
            AnswerManager.Instance.save(params[0]);
            return null;
        }

        @Override
        protected void onUI(Void result) {
            // Redrawn after a save, so the policy can now show what depends on the answer.
            showQuiz(false);
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(errorMsg);
            // Redrawn on failure too, so the views match what AnswerManager holds.
            showQuiz(false);
        }
    }

    private class FavorTask extends SimpleAsyncTask<Integer, Void, Boolean> {

        public FavorTask() {
            super(QuizActivity.this);
        }

        @Override
        protected Boolean onLoad(Integer... params) throws Exception {
            return FavorStateManager.Instance.toggle(params[0]);
        }

        @Override
        protected void onUI(Boolean isFavor) {
            MobclickAgent.onEvent(getContext(), isFavor ? UMengConst.QUIZ_FAVOR_COMMIT : UMengConst.QUIZ_FAVOR_CANCEL);
            mTBFavor.setChecked(isFavor);
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(errorMsg);
            // The toggle has already flipped on the click; after a failure it is reset to the
            // state FavorStateManager holds.
            mTBFavor.setChecked(FavorStateManager.Instance.isFavor(mQuizzes.get(mIndex).getId()));
        }
    }

    // A paper's hand-in

    private Button mBtnHandIn;

    /**
     * Only a paper shows the hand-in button; a handed-in paper shows its score there instead.
     */
    private void initHandIn() {
        mBtnHandIn = (Button) findViewById(R.id.btn_quiz_hand_in);
        mBtnHandIn.setOnClickListener(this);
        // mPaperId comes from the intent in onBaseCreate, so this relies on that having run first.
        if (mPaperId == 0) {
            mBtnHandIn.setVisibility(View.GONE);
            return;
        }
        PaperMemo paperMemo = new PaperMemo(mPaperId);
        if (Paper.Status.FINISHED == paperMemo.getUserStatus().getStatus()) {
            showScore(paperMemo.getStatistics());
        }
    }

    private void showScore(PaperStatistics statistics) {
        mBtnHandIn.setEnabled(false);
        // With no kept statistics, the button shows a handed-in label instead of a score.
        mBtnHandIn.setText(statistics == null ? "已交卷" : "得分：" + statistics.getScore());
    }

    /**
     * Submits again the answers whose submit failed, hands the paper in and keeps it as handed in,
     * to be shown in reading; then shows it so, with the score.
     */
    private class HandInTask extends SimpleAsyncTask<Void, Void, PaperStatistics> {

        public HandInTask() {
            super(QuizActivity.this);
        }

        @Override
        protected PaperStatistics onLoad(Void... params) throws Exception {
            // The hand-in button shows only for a paper, which is launched with an AnswerPaperDAO,
            // so the cast relies on that.
            AnswerPaperDAO dao = (AnswerPaperDAO) AnswerManager.Instance.getDAO();
            List<Answer> failed = new ArrayList<Answer>();
            for (int quizId : dao.getFailedSubmitQuizIds()) {
                failed.add(dao.restore(quizId));
            }
            if (!failed.isEmpty()) {
                // Failed submits are resent before the commit, so the commit counts them.
                dao.retryFailedSubmit(failed.toArray(new Answer[failed.size()]));
            }
            PaperStatistics statistics = Paper.commit(mPaperId);
            PaperMemo paperMemo = new PaperMemo(mPaperId);
            paperMemo.setUserStatus(Paper.Status.FINISHED);
            paperMemo.setLastMode(QuizMode.READING);
            paperMemo.setStatistics(statistics);
            // The answers kept by the cache and the server, retried ones included, for reading
            AnswerManager.Instance.restoreAnswer(mQuizIds);
            return statistics;
        }

        @Override
        protected void onUI(PaperStatistics statistics) {
            MobclickAgent.onEvent(getContext(), UMengConst.PAPER_COMMIT_OK);
            // The policy is switched to reading before the redraw, so showQuiz draws the quiz as a
            // handed-in paper.
            mQuizPresentationPolicy.onModeChanged(QuizMode.READING);
            showScore(statistics);
            showQuiz(false);
        }
    }
}
