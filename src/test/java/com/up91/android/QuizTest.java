/*
 * Exercises the domain layer against the local ApiServer that setUp resets to its seed data before
 * each test. The tests cover catalog trees and the quiz ids a scope selects, answer grading,
 * composite quizzes, favourites, notes, and a paper's reset, submit, commit and statistics. Each
 * test logs in first, so every call runs as one signed-in user. Each test reads only the seed data
 * and its own writes, because the reset clears whatever earlier tests stored.
 */
package com.up91.android;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.up91.android.domain.Catalog;
import com.up91.android.domain.Catalog.CatalogScope;
import com.up91.android.domain.Note;
import com.up91.android.domain.Paper;
import com.up91.android.domain.PaperInfos;
import com.up91.android.domain.PaperStatistics;
import com.up91.android.domain.User;
import com.up91.android.domain.answer.Answer;
import com.up91.android.domain.exception.IllegalAnswerException;
import com.up91.android.domain.exception.UnsupportedQuizTypeException;
import com.up91.android.domain.quiz.GeneralSubQuiz;
import com.up91.android.domain.quiz.Quiz;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.exception.NullDataException;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calls spec practice, notes, favourites and mock papers stand on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class QuizTest {

	@Before
	public void setUp() throws Exception {
		// The server is reset before login, so the login and every later call meet the seed data.
		TestApp.server();
		User.login("demo@example.com", "123456");
	}

	/**
	 * Catalog.sCurrScope is static state that getQuizIdsByCatalogScope reads, so the helper sets
	 * it right before each query; it stays set for any later call in the same JVM.
	 */
	private static List<Integer> scope(CatalogScope scope, int catalogId) {
		Catalog.sCurrScope = scope;
		return Catalog.getQuizIdsByCatalogScope(catalogId);
	}

	@Test
	public void catalogsScopesAndAnswers() {
		// The second argument is a parent id, with 0 for the top level; the next assertions pass
		// the first catalog's id to read its children.
		List<Catalog> top = Catalog.getCatalogs(1, 0);
		assertTrue(top.get(0).hasChildren());
		assertEquals(4, top.get(0).getQuizCount());
		assertEquals("第二节 常识", Catalog.getCatalogs(1, top.get(0).getId()).get(1).getTitle());
		// With nothing answered yet, NEW gives all four quizzes of catalog 1 in id order.
		assertEquals(Arrays.asList(101, 102, 103, 104), scope(CatalogScope.NEW, 1));

		// Each submit returns one code per sub-quiz, 1 for right and 0 for wrong; " 北京 " counts as
		// right, so a filled-in answer is trimmed before it is compared.
		assertArrayEquals(new int[] { 1 }, new Answer(101, "B", 5).submit());
		assertArrayEquals(new int[] { 1 }, new Answer(104, " 北京 ", 7).submit());
		// Quiz 102 expects options A and C, so "ca" is right, meaning case and order are ignored;
		// "A" alone misses C and scores 0.
		assertArrayEquals(new int[] { 1 }, new Answer(102, "ca", 7).submit());
		assertArrayEquals(new int[] { 0 }, new Answer(102, "A", 7).submit());
		// RIGHT and WRONG follow the latest answer: 102 was answered right and then wrong, so it
		// appears only in WRONG.
		assertEquals(Arrays.asList(101, 104), scope(CatalogScope.RIGHT, 1));
		assertEquals(Arrays.asList(102), scope(CatalogScope.WRONG, 1));
		assertEquals(Arrays.asList(103), scope(CatalogScope.NEW, 11));
		// An empty selection throws NullDataException rather than returning an empty list.
		assertThrows(NullDataException.class, () -> scope(CatalogScope.WRONG, 2));

		// Only quizzes with a stored answer come back, so 103 is dropped; 102 holds its last
		// answer, "A" taking 7 seconds.
		List<Answer> answers = Answer.getAnswers(Arrays.asList(101, 102, 103));
		assertEquals(2, answers.size());
		assertEquals("A", answers.get(1).getGeneralActualAnswer());
		assertEquals(7, answers.get(1).getCostTimeInSecond());
		// A whitespace-only answer is refused instead of being graded as wrong.
		assertThrows(IllegalAnswerException.class, () -> new Answer(103, " ", 1).submit());
	}

	@Test
	public void quizzesWithCompositeQuiz() {
		// The quizzes come back in the order of the ids given: 105 first, then 102.
		List<Quiz> quizzes = Quiz.load(Arrays.asList(105, 102));
		Quiz composite = quizzes.get(0);
		assertEquals(50, composite.getBaseQuizType());
		assertEquals(2, composite.getSubQuizzes().size());
		assertTrue(composite.getSubQuizzes().get(0).isSingleChoice());
		// getExpectedAnswer holds one flag per option, so this sub-quiz's answer is the third
		// option, C.
		assertArrayEquals(new boolean[] { false, false, true }, composite.getSubQuizzes().get(0).getExpectedAnswer());
		assertFalse(composite.getSubQuizzes().get(1).isObjective());
		assertFalse(quizzes.get(1).getSubQuizzes().get(0).isSingleChoice());
		assertArrayEquals(new boolean[] { true, false, true, false }, quizzes.get(1).getSubQuizzes().get(0).getExpectedAnswer());
		// A composite answer joins one part per sub-quiz with '|'. Lower-case "c" scores 1, and
		// the text part gets 2 both here and on the next line.
		assertArrayEquals(new int[] { 1, 2 }, new Answer(105, "c|春夏秋冬", 9).submit());
		// An empty first part scores 0, while the text part still gets 2.
		assertArrayEquals(new int[] { 0, 2 }, new Answer(105, "|春夏秋冬", 9).submit());
		// One part for a two-part quiz is rejected with BizException.
		assertThrows(BizException.class, () -> new Answer(105, "C", 9).submit());
		GeneralSubQuiz type50 = new Gson().fromJson("{\"BaseQuestionType\":50}", GeneralSubQuiz.class);
		// A sub-quiz carrying the composite type 50 has no single-choice rule, so asking throws.
		assertThrows(UnsupportedQuizTypeException.class, type50::isSingleChoice);
	}

	@Test
	public void favourAndUnfavour() {
		assertTrue(Catalog.favor(101));
		assertTrue(Catalog.favor(104));
		// Catalog 0 lists every favourite, and catalog 12 holds only 104; for catalog 1, the
		// second argument 1 leaves only 101 of its two favourites.
		assertEquals(Arrays.asList(101, 104), Catalog.getFavorQuizIds(0, -1));
		assertEquals(Arrays.asList(104), Catalog.getFavorQuizIds(12, -1));
		assertEquals(Arrays.asList(101), Catalog.getFavorQuizIds(1, 1));
		List<Catalog> favoured = Catalog.getFavorCatalogs();
		assertEquals(2, favoured.size());
		assertEquals(1, favoured.get(1).getQuizCount());
		assertTrue(Catalog.disfavor(Arrays.asList(101, 104)));
		// Once both are removed, an empty favourite list throws, just as an empty scope does.
		assertThrows(NullDataException.class, () -> Catalog.getFavorQuizIds(0, -1));
	}

	@Test
	public void notesOwnAndOthers() {
		// A quiz without a note gives null, not an exception.
		assertNull(Note.getMyNote(101));
		assertTrue(new Note(101, "我的笔记").submit());
		assertTrue(new Note(101, "改过的笔记").submit());
		// After a second submit for the same quiz, getMyNote returns the newer text.
		assertEquals("改过的笔记", Note.getMyNote(101).getContent());
		List<Note> others = Note.listOthersNotes(101, -1);
		assertEquals(1, others.size());
		assertEquals("学友", others.get(0).getNickName());
		// The creation time arrives as epoch milliseconds.
		assertEquals(1380000000000L, others.get(0).getCreateTime().getTime());
		// A whitespace-only note fails with a BizException, and the test matches its message
		// exactly.
		assertEquals("笔记内容不能为空", assertThrows(BizException.class, () -> new Note(101, "  ").submit()).getMessage());
	}

	@Test
	public void paperResetSubmitCommitAndStatistics() {
		PaperInfos infos = PaperInfos.load(2, 0, 0, 0, 10);
		assertEquals(2, infos.getTotalCount());
		assertEquals(Paper.Status.NOT_YET, infos.getUserStatus(201).getStatus());
		assertEquals(202, PaperInfos.load(2, 2, 0, 0, 10).getPapers().get(0).getId());
		assertEquals(0, PaperInfos.load(2, 0, 2011, 0, 10).getPapers().size());
		Paper paper = Paper.load(201);
		// Quiz ids come in paper order, not id order.
		assertEquals(Arrays.asList(101, 103, 102, 105), paper.getQuizIds());
		assertEquals(100, paper.getTotalScore(), 0);
		// Paper 201 is NOT_YET, and a paper takes answers only after reset has moved it to
		// UNFINISHED.
		assertThrows(BizException.class, () -> Paper.submit(201, new Answer(101, "B", 3)));

		Paper.reset(201);
		assertEquals(Paper.Status.UNFINISHED, PaperInfos.load(2, 0, 0, 0, 10).getUserStatus(201).getStatus());
		// submit takes any number of answers per call, and the submitted set grows across calls.
		Paper.submit(201, new Answer(101, "B", 3), new Answer(103, "B", 4));
		Paper.submit(201, new Answer(105, "C|春夏秋冬", 5));
		// 104 is not on this paper, so it is refused.
		assertThrows(BizException.class, () -> Paper.submit(201, new Answer(104, "北京", 3)));
		assertArrayEquals(new int[] { 101, 103, 105 }, Paper.getSubmittedQuizIds(201));
		// Answers given inside a paper can also be read through Answer.getAnswers.
		assertEquals("B", Answer.getAnswers(Arrays.asList(103)).get(0).getGeneralActualAnswer());
		assertEquals("试卷尚未交卷", assertThrows(BizException.class, () -> PaperStatistics.load(201)).getMessage());

		PaperStatistics statistics = Paper.commit(201);
		assertEquals(50, statistics.getScore(), 0.01);
		// Only 103 (answered B) is wrong; 102 was never answered and is not listed, and the score
		// is 50 of the 100.
		assertEquals(Arrays.asList(103), statistics.getWrongQuizIds());
		assertEquals(50, PaperStatistics.load(201).getScore(), 0.01);
		assertEquals(Paper.Status.FINISHED, PaperInfos.load(2, 0, 0, 0, 10).getUserStatus(201).getStatus());
		// A finished paper takes no more answers.
		assertThrows(BizException.class, () -> Paper.submit(201, new Answer(102, "AC", 3)));
		Paper.reset(201);
		// A reset after commit clears the submitted answers.
		assertEquals(0, Paper.getSubmittedQuizIds(201).length);
	}
}
