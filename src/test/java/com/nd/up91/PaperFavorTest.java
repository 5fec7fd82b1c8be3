/*
 * Robolectric tests of mock paper 201 and of favourites, built on SpecPracticeTest's helpers for
 * signing in, opening screens and reading the quiz content. The paper's status for the demo user
 * is set on the API server to make it refuse or accept answers, and the final test drives
 * AnswerPaperDAO directly to check how refused submits are kept and retried.
 */
package com.nd.up91;

import static com.nd.up91.SpecPracticeTest.child;
import static com.nd.up91.SpecPracticeTest.content;
import static com.nd.up91.SpecPracticeTest.home;
import static com.nd.up91.SpecPracticeTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c893.R;
import com.nd.up91.view.FavorActivity;
import com.nd.up91.view.home.HomeActivity;
import com.nd.up91.view.paper.PaperInfosActivity;
import com.nd.up91.view.quiz.AnswerManager;
import com.nd.up91.view.quiz.FavorStateManager;
import com.nd.up91.view.quiz.PaperMemo;
import com.nd.up91.view.quiz.QuizActivity;
import com.nd.up91.view.quiz.QuizMode;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerPaperDAO;
import com.up91.android.domain.Paper;
import com.up91.android.domain.PaperInfos;
import com.up91.android.domain.User;
import com.up91.android.domain.answer.Answer;
import com.up91.common.android.TestUtil;
import com.up91.common.android.exception.BizException;
import com.up91.stub.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** From home: mock papers and favourites, with their recent study. */
public class PaperFavorTest extends AppTestBase {

	/** The started screen of cls with the rows of its list loaded. */
	private static ListView list(Class<? extends Activity> cls, int id) throws Exception {
		ListView lv = (ListView) open(cls).findViewById(id);
		TestUtil.await(() -> lv.getAdapter() != null);
		return lv;
	}

	/** The quiz screen started from intent, loaded. */
	private static QuizActivity quiz(Intent intent) throws Exception {
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
		// A non-empty index text such as 1/3 marks the quiz as loaded.
		TestUtil.await(() -> ((TextView) quiz.findViewById(R.id.tv_quiz_index)).getText().length() > 0);
		return quiz;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Home's recent entry. */
	private static TextView recent(HomeActivity home) {
		// Idling first lets the recent fragment create its view before its first child is read.
		SpecPracticeTest.idle();
		return (TextView) ((ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.fl_recent).getView()).getChildAt(0);
	}

	/** The demo user's status of paper 201 on the stand-in: at 0 (not begun) it refuses submits. */
	private void paperStatus(int status) {
		mServer.setPaperStatus("demo@example.com", 201, status);
	}

	@Test
	public void paperTestCachedRetriedRestoredHandedInThenFromRecentInReading() throws Exception {
		click(home(), R.id.btn_paper);
		ListView papers = list(PaperInfosActivity.class, R.id.lv_paper);
		// Each row shows the paper's title with its status, which moves from 未作答 through 未完成 to
		// 已完成 over the test.
		assertEquals("2013年全国模拟卷（未作答）", papers.getAdapter().getItem(0));
		shadowOf(papers).performItemClick(0);
		QuizActivity quiz = quiz(started(QuizActivity.class));
		// Opening the paper set the demo user's status for 201 to 1 on the server.
		assertEquals(1, PaperInfos.load(2, 0, 0, 0, 9).getUserStatus(201).getStatus());
		((CheckBox) child(quiz, 2)).setChecked(true);
		// In test mode a single choice is submitted as soon as it is ticked, and the answer stays
		// hidden.
		TestUtil.await(() -> Paper.getSubmittedQuizIds(201).length == 1);
		assertFalse(content(quiz).contains("答案"));
		// Nothing ticked on 102: refused before the paper keeps it for a retry.
		click(quiz, R.id.btn_quiz_next);
		click(quiz, R.id.btn_quiz_next);
		click(quiz, R.id.btn_quiz_submit);
		toast("未作答");
		// The refused empty submit was not queued as a failed submit, so a later retry will not
		// send it.
		assertTrue(((AnswerPaperDAO) AnswerManager.Instance.getDAO()).getFailedSubmitQuizIds().isEmpty());
		// Submitted straight to the server, not through the screen, so the reopened paper has to
		// fetch it.
		Paper.submit(201, new Answer(102, "AC", 5));

		// Reopened: 101 from the cache, 102 from the stand-in; 103 refused, then retried at hand-in
		click(home(), R.id.btn_paper);
		papers = list(PaperInfosActivity.class, R.id.lv_paper);
		assertEquals("2013年全国模拟卷（未完成）", papers.getAdapter().getItem(0));
		shadowOf(papers).performItemClick(0);
		QuizActivity again = quiz(started(QuizActivity.class));
		assertTrue(((CheckBox) child(again, 2)).isChecked());
		click(again, R.id.btn_quiz_next);
		// Status 0 makes the server refuse the next answer with the toast below; status 1 accepts
		// again.
		paperStatus(0);
		((CheckBox) child(again, 1)).setChecked(true);
		toast("试卷尚未开始作答");
		paperStatus(1);
		click(again, R.id.btn_quiz_next);
		// The AC answer shows as the first and third options ticked.
		assertTrue(((CheckBox) child(again, 1)).isChecked() && ((CheckBox) child(again, 3)).isChecked());
		click(again, R.id.btn_quiz_hand_in);
		// Hand-in sends the refused answer again and the button turns into the score.
		TestUtil.await(() -> "得分：70.0".equals(text(again, R.id.btn_quiz_hand_in)));
		assertTrue(content(again).contains("答案：AC"));

		// From recent, its record older than the hand-in: the statistics first, then reading
		new PaperMemo(201).setStatistics(null);
		HomeActivity home = home();
		recent(home).performClick();
		Intent fromRecent = started(QuizActivity.class);
		assertEquals(QuizMode.READING, ((QuizPresentationPolicy) fromRecent.getSerializableExtra("quiz_presentation_policy")).getQuizMode());
		QuizActivity reading = quiz(fromRecent);
		assertEquals("得分：70.0", text(reading, R.id.btn_quiz_hand_in));
		assertTrue(content(reading).contains("你的答案：B"));
		// Returning from the quiz with RESULT_CANCELED makes home open the paper list, which now
		// shows the paper as done.
		shadowOf(home).receiveResult(fromRecent, Activity.RESULT_CANCELED, null);
		assertEquals("2013年全国模拟卷（已完成）", list(PaperInfosActivity.class, R.id.lv_paper).getAdapter().getItem(0));
	}

	@Test
	public void favouredInPracticeListedReadUnfavouredAndBackFromRecent() throws Exception {
		QuizActivity spec = SpecPracticeTest.practise(0, 0);
		((CheckBox) child(spec, 2)).setChecked(true);
		click(spec, R.id.tb_quiz_favor);
		// The toggle flips at once, but FavorStateManager records 101 later, so the test waits for
		// it.
		TestUtil.await(() -> FavorStateManager.Instance.isFavor(101));

		click(home(), R.id.btn_favor);
		ListView catalogs = list(FavorActivity.class, R.id.lv_favor);
		// Favourites are grouped by catalog, each title followed by its count, here one quiz.
		assertEquals("第一节 数与判断（1）", catalogs.getAdapter().getItem(0));
		shadowOf(catalogs).performItemClick(0);
		QuizActivity practice = quiz(started(QuizActivity.class));
		assertEquals("1/1", text(practice, R.id.tv_quiz_index));
		assertTrue(((CompoundButton) practice.findViewById(R.id.tb_quiz_favor)).isChecked());
		// Favourite practice starts without the earlier answer; with the practice toggle off the
		// same row opens a reading view that shows answer B.
		assertFalse(content(practice).contains("你的答案"));
		((CompoundButton) ((Activity) catalogs.getContext()).findViewById(R.id.tb_favor_practice)).setChecked(false);
		shadowOf(catalogs).performItemClick(0);
		assertTrue(content(quiz(started(QuizActivity.class))).contains("你的答案：B"));

		HomeActivity home = home();
		recent(home).performClick();
		Intent fromRecent = started(QuizActivity.class);
		QuizActivity reading = quiz(fromRecent);
		// Unfavouring from the recent entry's reading view empties the favourites list.
		click(reading, R.id.tb_quiz_favor);
		TestUtil.await(() -> !FavorStateManager.Instance.isFavor(101));
		shadowOf(home).receiveResult(fromRecent, Activity.RESULT_CANCELED, null);
		assertEquals(0, list(FavorActivity.class, R.id.lv_favor).getAdapter().getCount());
		recent(home).performClick();
		// With no favourite left, the recent entry only toasts instead of opening a quiz.
		toast(home.getString(R.string.quiz_empty_from_favor));
	}

	@Test
	public void aRetryRefusedAgainLeavesTheFailedSubmitsKept() throws Exception {
		// Works without screens: sign in, reset paper 201 on the server, and give the DAO a status
		// of 1.
		User.login("demo@example.com", "123456");
		Paper.reset(201);
		AnswerPaperDAO dao = new AnswerPaperDAO(new PaperInfos.UserStatus(201, 1));
		paperStatus(0);
		// With the server refusing, save throws BizException yet the answer for 101 is kept, so
		// restore returns it and 101 sits in the failed-submit set.
		assertThrows(BizException.class, () -> dao.save(new Answer(101, "B", 3)));
		Answer[] kept = { dao.restore(101) };
		assertThrows(BizException.class, () -> dao.retryFailedSubmit(kept));
		assertEquals(Collections.singleton(101), dao.getFailedSubmitQuizIds());
		paperStatus(1);
		dao.retryFailedSubmit(kept);
		assertTrue(dao.getFailedSubmitQuizIds().isEmpty());
		// An accepted retry clears the set and the server lists 101 as submitted.
		assertArrayEquals(new int[] { 101 }, Paper.getSubmittedQuizIds(201));
	}
}
