/*
 * Robolectric tests of special practice from home: the catalog levels and the study scope, the
 * quiz screen's saving and display rules, its settings, notes, favours, and the recent-study
 * entry. The static helpers here are shared with PaperFavorTest; they sign in as the seeded demo
 * user, open each started screen from its own intent, and read the quiz through the children of
 * ll_quiz_content. Catalog.sCurrScope and the AnswerManager and FavorStateManager singletons hold
 * state across screens, which several tests set or check directly.
 */
package com.nd.up91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.nd.up91.c893.R;
import com.nd.up91.view.catalog.NonRootCatalogActivity;
import com.nd.up91.view.common.LoginActivity;
import com.nd.up91.view.home.HomeActivity;
import com.nd.up91.view.quiz.AnswerManager;
import com.nd.up91.view.quiz.FavorStateManager;
import com.nd.up91.view.quiz.QuizActivity;
import com.nd.up91.view.quiz.QuizEntry;
import com.nd.up91.view.quiz.QuizMode;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerFavorDAO;
import com.nd.up91.view.quiz.dao.AnswerSpecDAO;
import com.up91.android.domain.Catalog;
import com.up91.android.domain.Note;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.User;
import com.up91.android.domain.answer.Answer;
import com.up91.android.domain.exception.IllegalAnswerException;
import com.up91.android.domain.exception.UnsupportedQuizTypeException;
import com.up91.android.domain.quiz.Quiz;
import com.up91.common.android.TestUtil;
import com.up91.common.android.exception.NullDataException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** From home: catalogs and scope, the quiz screen, notes, recent study. */
public class SpecPracticeTest extends AppTestBase {

	/** Signs in as the seed's demo user and waits for home's spec entry. */
	static HomeActivity home() throws Exception {
		return homeScreen().get();
	}

	/** home(), with the controller that shows it again. */
	static ActivityController<HomeActivity> homeScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "demo@example.com");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup();
		// The spec entry becomes visible only after the course's modules load.
		TestUtil.await(() -> shown.get().findViewById(R.id.btn_spec).getVisibility() == View.VISIBLE);
		return shown;
	}

	static <T extends Activity> T open(Class<T> cls) throws Exception {
		// Builds the screen of cls from the intent the app started, so its extras such as catalog
		// and catalog_level arrive as the app set them.
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** The catalog list with its rows loaded. */
	private static ListView catalogs(NonRootCatalogActivity a) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.lv_catalog);
		// The adapter is set once the catalog rows load.
		TestUtil.await(() -> lv.getAdapter() != null);
		return lv;
	}

	/** Home's spec entry, then the catalog at each position down to a leaf: the quiz screen, loaded. */
	static QuizActivity practise(int... positions) throws Exception {
		// sCurrScope is static and shared by every catalog screen, so practice starts from NEW
		// whatever an earlier step set.
		Catalog.sCurrScope = Catalog.CatalogScope.NEW;
		click(home(), R.id.btn_spec);
		for (int p : positions) {
			// Each click opens the next catalog level: practise(0, 0) goes to chapter one then its
			// first section, with quizzes 101 to 103, and practise(1) opens chapter two's quiz
			// directly.
			shadowOf(catalogs(open(NonRootCatalogActivity.class))).performItemClick(p);
		}
		QuizActivity quiz = open(QuizActivity.class);
		TestUtil.await(() -> ((TextView) quiz.findViewById(R.id.tv_quiz_index)).getText().length() > 0);
		return quiz;
	}

	/** The texts of the quiz shown, one a line. */
	static String content(QuizActivity quiz) {
		ViewGroup content = (ViewGroup) quiz.findViewById(R.id.ll_quiz_content);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < content.getChildCount(); i++) {
			// Each child is cast to TextView, which also covers CheckBox options and EditText
			// inputs; each text ends with a newline.
			sb.append(((TextView) content.getChildAt(i)).getText()).append('\n');
		}
		return sb.toString();
	}

	static View child(QuizActivity quiz, int i) {
		// Children follow the content order, the stem first and then options, so for 101 index 2
		// is option B; in a composite quiz the second stem and its input follow the first
		// sub-quiz's options.
		return ((ViewGroup) quiz.findViewById(R.id.ll_quiz_content)).getChildAt(i);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view of the quiz screen's setting dialog. */
	private static void setting(QuizActivity quiz, int id) {
		click(quiz, R.id.btn_quiz_setting);
		// Idling lets the setting dialog's fragment attach and build its view before it is looked
		// up by the quiz_setting tag.
		idle();
		quiz.getSupportFragmentManager().findFragmentByTag("quiz_setting").getView().findViewById(id).performClick();
		idle();
	}

	@Test
	public void catalogLevelsAndTheScopeDecideTheQuizIds() throws Exception {
		Catalog.sCurrScope = Catalog.CatalogScope.NEW;
		click(home(), R.id.btn_spec);
		ActivityController<NonRootCatalogActivity> topScreen = Robolectric.buildActivity(NonRootCatalogActivity.class, started(NonRootCatalogActivity.class)).setup();
		ListView top = catalogs(topScreen.get());
		assertEquals(Arrays.asList("第一章 基础知识", "第二章 综合题"), Arrays.asList(top.getAdapter().getItem(0), top.getAdapter().getItem(1)));
		shadowOf(top).performItemClick(0);
		NonRootCatalogActivity chapter = open(NonRootCatalogActivity.class);
		assertEquals(1, chapter.getIntent().getIntExtra("catalog_level", 0));
		ListView sections = catalogs(chapter);
		assertEquals("第二节 常识", sections.getAdapter().getItem(1));

		((RadioGroup) chapter.findViewById(R.id.rg_catalog_scope)).check(3);
		// Checking radio id 3 on any catalog screen sets the static scope to WRONG.
		assertEquals(Catalog.CatalogScope.WRONG, Catalog.sCurrScope);
		topScreen.pause().resume();
		// Resuming the top screen re-reads the shared scope, so its radio group now shows id 3
		// too.
		assertEquals(3, ((RadioGroup) topScreen.get().findViewById(R.id.rg_catalog_scope)).getCheckedRadioButtonId());
		shadowOf(sections).performItemClick(0);
		// In WRONG scope a section with no wrongly answered quizzes gives a toast and opens no
		// quiz.
		toast("这一章节没有做错题目");
		((RadioGroup) chapter.findViewById(R.id.rg_catalog_scope)).check(1);
		shadowOf(sections).performItemClick(0);
		// With radio id 1 checked the same section starts the quiz screen with all three quiz ids.
		assertEquals(Arrays.asList(101, 102, 103), started(QuizActivity.class).getIntegerArrayListExtra("quiz_ids"));
	}

	@Test
	public void practiceSavesASingleChoiceAtOnceAMultipleOnSubmit() throws Exception {
		QuizActivity quiz = practise(0, 0);
		assertEquals("1/3", ((TextView) quiz.findViewById(R.id.tv_quiz_index)).getText().toString());
		assertFalse(shown(quiz, R.id.btn_quiz_submit));
		((CheckBox) child(quiz, 2)).setChecked(true);
		// Ticking B saves it at once and the explanation and the chosen answer appear.
		TestUtil.await(() -> content(quiz).contains("答案：B\n解析：一加一等于二。\n你的答案：B"));
		assertFalse(child(quiz, 1).isEnabled());
		assertEquals("B", Answer.getAnswers(Arrays.asList(101)).get(0).getGeneralActualAnswer());

		click(quiz, R.id.btn_quiz_next);
		assertTrue(shown(quiz, R.id.btn_quiz_submit));
		((CheckBox) child(quiz, 1)).setChecked(true);
		((CheckBox) child(quiz, 3)).setChecked(true);
		// Ticking options of the multiple choice saves nothing until submit.
		assertFalse(AnswerManager.Instance.hasAnswered(102));
		click(quiz, R.id.btn_quiz_submit);
		TestUtil.await(() -> content(quiz).contains("你的答案：AC"));
		assertFalse(shown(quiz, R.id.btn_quiz_submit));

		click(quiz, R.id.btn_quiz_prev);
		assertEquals("1/3", ((TextView) quiz.findViewById(R.id.tv_quiz_index)).getText().toString());
		assertTrue(((CheckBox) child(quiz, 2)).isChecked());
	}

	@Test
	public void aCompositeQuizShowsAndAnswersItsSubQuizzes() throws Exception {
		QuizActivity quiz = practise(1);
		// A composite quiz lists each sub-quiz's type and stem, and the options of the choice, one
		// after another.
		assertTrue(content(quiz).startsWith("单选题  一年有几个季度？\nA. 二\nB. 三\nC. 四\n简答题  简述四季的顺序。\n"));
		((CheckBox) child(quiz, 3)).setChecked(true);
		((EditText) child(quiz, 5)).setText("春夏秋冬");
		click(quiz, R.id.btn_quiz_submit);
		// The sub-answers are joined by | in order: C for the choice, then the written text.
		TestUtil.await(() -> content(quiz).contains("你的答案：C|春夏秋冬"));
		assertTrue(content(quiz).contains("答案：春、夏、秋、冬。"));
	}

	@Test
	public void settingsModeNightFullScreenBrightnessAndTheFavour() throws Exception {
		QuizActivity quiz = practise(0, 0);
		assertTrue(child(quiz, 1).isEnabled());
		setting(quiz, R.id.quiz_setting_mode);
		// The mode setting switches to showing answers with options locked; a second click
		// switches back.
		assertTrue(content(quiz).contains("答案：B"));
		assertFalse(child(quiz, 1).isEnabled());
		setting(quiz, R.id.quiz_setting_mode);
		assertTrue(child(quiz, 1).isEnabled());

		setting(quiz, R.id.quiz_setting_theme);
		setting(quiz, R.id.quiz_setting_fullscreen);
		// After theme and full-screen, the window brightness is 0.06, and a newly built home gets
		// the same brightness and FLAG_FULLSCREEN, so these settings apply beyond this screen.
		assertEquals(0.06f, quiz.getWindow().getAttributes().screenBrightness, 0);
		HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(0.06f, other.getWindow().getAttributes().screenBrightness, 0);
		assertTrue((other.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		setting(quiz, R.id.quiz_setting_brightness);
		assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(quiz).getNextStartedActivity().getAction());
		// Turned (recreated) with the settings open: they come back with the quiz's mode.
		ActivityController<QuizActivity> turned = Robolectric.buildActivity(QuizActivity.class, quiz.getIntent()).setup();
		click(turned.get(), R.id.btn_quiz_setting);
		idle();
		// recreate destroys and rebuilds the activity as a turn does; the fragment manager
		// restores the open dialog by its tag.
		turned.recreate();
		Fragment restored = turned.get().getSupportFragmentManager().findFragmentByTag("quiz_setting");
		assertTrue(((ToggleButton) restored.getView().findViewById(R.id.quiz_setting_mode)).isChecked());

		// A click toggles the button at once; the stand-in has the favour once the manager has.
		click(quiz, R.id.tb_quiz_favor);
		TestUtil.await(() -> FavorStateManager.Instance.isFavor(101));
		// getFavorQuizIds(0, -1) lists the favoured ids; once none is left it throws
		// NullDataException instead of returning an empty list.
		assertEquals(Arrays.asList(101), Catalog.getFavorQuizIds(0, -1));
		click(quiz, R.id.tb_quiz_favor);
		TestUtil.await(() -> !FavorStateManager.Instance.isFavor(101));
		assertThrows(NullDataException.class, () -> Catalog.getFavorQuizIds(0, -1));

		// Favoured again, then signed out: the next user starts with no favour marks.
		click(quiz, R.id.tb_quiz_favor);
		TestUtil.await(() -> FavorStateManager.Instance.isFavor(101));
		click(other, R.id.btn_logout);
		assertFalse(FavorStateManager.Instance.isFavor(101));
	}

	@Test
	public void emptyNoteRefusedSubmittedNoteBackWithOthersNotes() throws Exception {
		QuizActivity quiz = practise(0, 0);
		ListView others = (ListView) quiz.findViewById(R.id.lv_quiz_notes);
		// Another user's seeded note arrives after loading, hence the wait for one row.
		TestUtil.await(() -> others.getAdapter().getCount() == 1);
		View row = others.getAdapter().getView(0, null, others);
		assertEquals("学友", ((TextView) row.findViewById(R.id.tv_quiz_note_name)).getText().toString());
		assertEquals("2013-09-24", ((TextView) row.findViewById(R.id.tv_quiz_note_date)).getText().toString());
		TestUtil.await(() -> shown(quiz, R.id.et_quiz_note_input) && shown(quiz, R.id.lv_quiz_notes));

		type(quiz, R.id.et_quiz_note_input, "   ");
		click(quiz, R.id.btn_quiz_note_submit);
		toast("请填写笔记内容再提交");
		// A blank note is refused before anything is stored.
		assertNull(Note.getMyNote(101));
		type(quiz, R.id.et_quiz_note_input, "一加一得二");
		click(quiz, R.id.btn_quiz_note_submit);
		toast("笔记已提交");

		click(quiz, R.id.btn_quiz_next);
		click(quiz, R.id.btn_quiz_prev);
		// Leaving the quiz and coming back reloads the submitted note into the input.
		TestUtil.await(() -> "一加一得二".equals(((TextView) quiz.findViewById(R.id.et_quiz_note_input)).getText().toString()));
		// The counter reads used/limit: the note has 5 characters and the limit is 200.
		assertEquals("5/200", ((TextView) quiz.findViewById(R.id.tv_quiz_note_word_left)).getText().toString());
	}

	@Test
	public void recentEntryRestoresRelaunchesAndGoesBackToItsCatalogs() throws Exception {
		practise(0, 0);
		ActivityController<HomeActivity> shown = homeScreen();
		HomeActivity home = shown.get();
		idle();
		TextView recent = (TextView) ((ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.fl_recent).getView()).getChildAt(0);
		// Practising the section recorded it as recent study under its section title.
		assertEquals("最近学习：第一节 数与判断", recent.getText().toString());
		click(home, R.id.btn_bank);
		shadowOf(dialog(home.getString(R.string.home_bank))).clickOnItem(1);
		assertEquals("强化练习", ((TextView) home.findViewById(R.id.btn_bank)).getText().toString());
		// A different bank and scope are chosen so the recent entry has to restore both.
		Catalog.sCurrScope = Catalog.CatalogScope.WRONG;
		recent.performClick();
		Intent quiz = started(QuizActivity.class);
		// The recent entry restores module id 1 and scope NEW and restarts the section's three
		// quizzes.
		assertEquals(1, ModuleType.getCurrId());
		assertEquals(Catalog.CatalogScope.NEW, Catalog.sCurrScope);
		assertEquals(Arrays.asList(101, 102, 103), quiz.getIntegerArrayListExtra("quiz_ids"));

		shadowOf(home).receiveResult(quiz, Activity.RESULT_CANCELED, null);
		// Pausing and resuming home after the cancelled quiz shows the restored bank and starts
		// the catalog screen at level 1 for catalog id 1.
		shown.pause().resume();
		assertEquals("基础知识", ((TextView) home.findViewById(R.id.btn_bank)).getText().toString());
		Intent back = started(NonRootCatalogActivity.class);
		assertEquals(1, back.getIntExtra("catalog_level", 0));
		assertEquals(1, ((Catalog) back.getSerializableExtra("catalog")).getId());
	}

	@Test
	public void policyRulesFollowTheSubQuizzesTheModeAndTheAnswer() throws Exception {
		User.login("demo@example.com", "123456");
		List<Quiz> q = Quiz.load(Arrays.asList(101, 102, 104, 105));
		QuizPresentationPolicy practice = new QuizPresentationPolicy(QuizEntry.Spec, null);
		// Of the loaded quizzes, 101 and 104 submit directly, while 102 and 105 wait for the
		// submit button.
		assertTrue(practice.isSubmitDirectly(q.get(0)) && practice.isSubmitDirectly(q.get(2)));
		assertFalse(practice.isSubmitDirectly(q.get(1)) || practice.isSubmitDirectly(q.get(3)));
		Quiz unknown = new Gson().fromJson("{Id:9,BaseQuestionType:40,SubQuestions:[{BaseQuestionType:40}]}", Quiz.class);
		// A type the policy does not know makes it throw UnsupportedQuizTypeException rather than
		// pick a default.
		assertThrows(UnsupportedQuizTypeException.class, () -> practice.isSubmitDirectly(unknown));

		AnswerManager.Instance.init(new AnswerSpecDAO());
		assertTrue(practice.isSubmitVisible(q.get(3)) && practice.isOptionEditable(q.get(3)));
		// An answer whose second part is empty, C|, still counts as answered: explanation and
		// answer show and editing ends.
		AnswerManager.Instance.save(new Answer(105, "C|", 3));
		assertTrue(practice.isExplanationVisible(q.get(3)) && practice.isActualAnswerVisible(q.get(3)));
		assertFalse(practice.isOptionEditable(q.get(3)) || practice.isSubmitVisible(q.get(3)));

		QuizPresentationPolicy test = new QuizPresentationPolicy(QuizEntry.Paper, QuizMode.TEST);
		// In paper TEST mode answers stay hidden, the mode is fixed and a timer runs.
		assertFalse(test.isExpectedAnswerVisible(q.get(3)) || test.isActualAnswerVisible(q.get(3)) || test.canModeChange());
		assertTrue(test.hasTimer() && test.isOptionEditable(q.get(3)));
		test.onModeChanged(QuizMode.READING);
		// Switching to READING stops the timer and locks the options.
		assertFalse(test.hasTimer() || test.isOptionEditable(q.get(0)));
	}

	@Test
	public void answerManagerKeepsOnlyWhatItsDaoSavedAndRestores() throws Exception {
		User.login("demo@example.com", "123456");
		AnswerManager.Instance.init(new AnswerSpecDAO());
		// An answer of only blank parts is refused and not recorded.
		assertThrows(IllegalAnswerException.class, () -> AnswerManager.Instance.save(new Answer(102, " | ", 3)));
		assertFalse(AnswerManager.Instance.hasAnswered(102));
		AnswerManager.Instance.save(new Answer(102, "AC", 3));

		AnswerManager.Instance.init(new AnswerFavorDAO());
		// init with a new DAO starts from an empty answer set.
		assertFalse(AnswerManager.Instance.hasAnswered(102));
		AnswerManager.Instance.restoreAnswer(Arrays.asList(101, 102));
		// 101 was never answered here, since the server is reset before each test; 102 comes back
		// with the AC saved earlier.
		assertFalse(AnswerManager.Instance.hasAnswered(101));
		assertEquals("AC", AnswerManager.Instance.getAnswer(102).getGeneralActualAnswer());
	}
}
