/*
 * Checks the domain classes behind courses against the server TestApp readies before each test:
 * Config per build, the current course, joining and activation, module types and banks, trades,
 * the package build, messages, recent records and ResultExtractor. Builds are switched with
 * TestApp.build, which changes Config and refuses missing values. Some tests stop ApiServer to
 * show that a value then comes from a cache or a saved choice instead of the network. Most tests
 * sign in first, since course, module and message calls act for the signed-in user.
 */
package com.up91.android;

import static org.junit.Assert.*;

import com.up91.android.domain.Catalog;
import com.up91.android.domain.Course;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.Msg;
import com.up91.android.domain.Package;
import com.up91.android.domain.RecentRec;
import com.up91.android.domain.Trade;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.android.domain.config.Protocol;
import com.up91.android.domain.util.ResultExtractor;
import com.up91.common.android.App;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.exception.OperationFailException;
import com.up91.common.android.view.adapter.Page;
import com.up91.stub.server.ApiServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Config per build; courses, joins, modules, trades and the package on the domain side. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TestApp.class)
public class CourseTest {

	@Before
	public void setUp() throws Exception {
		// Called only for its side effect of readying the server; the return value is not needed
		// here.
		TestApp.server();
	}

	@Test
	public void configOfSingleAndTvUniversityBuilds() {
		// Default build: API and update URLs point at localhost port 18091, and the current course
		// is the build's 893.
		assertEquals("http://localhost:18091/v1", Config.API_URL);
		assertEquals("http://localhost:18091/update", Protocol.API);
		assertFalse(Config.isTvUniversityVersion());
		assertEquals(893, Course.getCurrID());

		TestApp.build("c893", "tv_university", "7");
		assertTrue(Config.isTvUniversityVersion());
		assertEquals(7, Config.TRADE_ID);
		User.login("demo@example.com", "123456");
		// In the tv_university build a signed-in user has no course until one is saved, so the
		// current id is 0.
		assertEquals(0, Course.getCurrID());
		Course.saveCurrentCourse(894, "专项练习课程", "示例学院");
		assertEquals(894, Course.getCurrID());
		assertEquals("示例学院", Course.getCurrOrganName());
		// A tv_university build with no trade id is refused with NullDataException.
		assertThrows(NullDataException.class, () -> TestApp.build("c893", "tv_university", null));
	}

	@Test
	public void coursesFromServerThenFromCache() throws Exception {
		List<Course> courses = Course.getCourses(true);
		assertEquals(893, courses.get(0).getId());
		// With the server stopped, getCourses(false) still answers from what the earlier true call
		// cached.
		ApiServer.stop();
		assertEquals("基础练习课程", Course.getCourses(false).get(0).getTitle());
	}

	@Test
	public void joinStatusAndActivation() {
		User.register("joiner@example.com", "abcdef", "新人");
		User.login("joiner@example.com", "abcdef");
		// A user who has not joined gets the same refusal from the join check and from module
		// loading; activating 893 then makes the current course valid.
		assertEquals("未加入此课程", assertThrows(BizException.class, () -> Course.checkJoinStatus(893)).getMessage());
		assertEquals("未加入此课程", assertThrows(BizException.class, () -> ModuleType.loadModuleTypes(true)).getMessage());
		assertTrue(Course.activate(893));
		assertTrue(Course.checkJoinStatus(893));
		assertTrue(User.getUser().isCurCourseValid());
		// Course 896 needs an audit, so activation raises the pending-audit message instead of
		// returning false.
		assertEquals("已经加入，待审核", assertThrows(BizException.class, () -> Course.activate(896)).getMessage());
	}

	@Test
	public void moduleTypesBanksAndSavedChoice() {
		User.login("demo@example.com", "123456");
		assertEquals(ModuleType.IS_BOTH, ModuleType.loadModuleTypes(true));
		List<ModuleType.BankType> banks = ModuleType.loadPracitice();
		assertEquals("基础知识", banks.get(0).getTitle());
		ModuleType.setCurBankType(banks.get(0));
		// Setting the current bank saves the choice, read back here as 1.
		assertEquals(1, ModuleType.loadBankTypeChoice(App.getApplication()));
		ApiServer.stop();
		// With the server stopped, the module title is still returned.
		assertEquals("整卷作答", ModuleType.getModuleTitle(ModuleType.TypeKind.PAPER));
	}

	@Test
	public void moduleKindsPerCourseAndTradesInTvUniversityBuild() {
		TestApp.build("c893", "tv_university", "7");
		User.login("demo@example.com", "123456");
		// TRADE_LEVEL under Config.TRADE_ID lists trades, and COURSE_LEVEL under a trade lists its
		// courses; TRADE_LEVEL under a trade gives an empty list.
		List<Trade> trades = Trade.load(true, Config.TRADE_ID, Trade.TRADE_LEVEL);
		assertEquals(Arrays.asList("会计专业", "管理专业"), Arrays.asList(trades.get(0).getTitle(), trades.get(1).getTitle()));
		List<Trade> courses = Trade.load(false, trades.get(0).getId(), Trade.COURSE_LEVEL);
		assertEquals(894, courses.get(1).getId());
		assertTrue(Trade.load(false, trades.get(0).getId(), Trade.TRADE_LEVEL).isEmpty());
		Course.saveCurrentCourse(courses.get(1).getId(), courses.get(1).getTitle(), courses.get(1).getOrganName());
		// Module types follow the saved current course: 894 gives IS_SPEC_TRAIN and 895 gives
		// IS_PAPER.
		assertEquals(ModuleType.IS_SPEC_TRAIN, ModuleType.loadModuleTypes(true));
		Course.saveCurrentCourse(895, "模拟试卷课程", "示例电大");
		assertEquals(ModuleType.IS_PAPER, ModuleType.loadModuleTypes(true));
	}

	@Test
	public void packageOfPackageBuild() {
		// The p900 build has no variant and no trade id, and Config.isPacket reports it as a
		// package build.
		TestApp.build("p900", null, null);
		assertTrue(Config.isPacket());
		Package pkg = Package.load(true);
		assertEquals("课程套餐", pkg.getTitle());
		assertEquals(894, pkg.getCourses().get(1).getId());
	}

	@Test
	public void messagesPagedAndRead() {
		User.login("demo@example.com", "123456");
		// Pages count from 0: page 0 of size 2 holds ids 3 and then the next, out of 3 in total,
		// and page 1 starts at id 1.
		Page<Msg> page = Msg.getMsgs(0, 2);
		assertEquals(3, page.getTotalCount());
		assertEquals(2, page.getItems().size());
		assertEquals(3, page.getItems().get(0).getId());
		assertFalse(page.getItems().get(0).isHasRead());
		// Reading message 3 shows on the next fetch; an unknown id such as 99 raises BizException.
		assertTrue(Msg.readMsg(3));
		assertTrue(Msg.getMsgs(0, 2).getItems().get(0).isHasRead());
		assertEquals(1, Msg.getMsgs(1, 2).getItems().get(0).getId());
		assertThrows(BizException.class, () -> Msg.readMsg(99));
	}

	@Test
	public void recentRecPerUserAndCourse() {
		User.login("demo@example.com", "123456");
		// Records are kept per user and per course: a guest sees none, and the same user after
		// switching to the c894 build sees none for that course.
		assertFalse(RecentRec.hasRec());
		RecentRec.markBankType(new ModuleType().new BankType(1, "基础知识"));
		RecentRec.markQuizEntry("Spec");
		RecentRec.markCatalogScope(Catalog.CatalogScope.WRONG);
		assertTrue(RecentRec.hasRec());
		assertEquals("基础知识", RecentRec.getBankType().getTitle());
		assertEquals(Catalog.CatalogScope.WRONG, RecentRec.getCatalogScope());
		User.generateGuestUser();
		assertFalse(RecentRec.hasRec());
		User.login("demo@example.com", "123456");
		TestApp.build("c894", null, null);
		User.login("demo@example.com", "123456");
		assertFalse(RecentRec.hasRec());
	}

	@Test
	public void resultExtractorCallsAndErrors() {
		// Result may be an object or a one-element array, with 1 meaning true. With the extra
		// arguments a 0 gives false; the one-argument form throws OperationFailException for 0 and
		// NullDataException when Result is missing.
		assertTrue(ResultExtractor.extractBoolResult("{\"Result\":1}"));
		assertTrue(ResultExtractor.extractBoolResult("[{\"Result\":1}]"));
		assertFalse(ResultExtractor.extractBoolResult("{\"Result\":0}", 1, true, false));
		assertThrows(OperationFailException.class, () -> ResultExtractor.extractBoolResult("{\"Result\":0}"));
		assertThrows(NullDataException.class, () -> ResultExtractor.extractBoolResult("{}"));
		// Answer types come back as an int array; an empty array is an operation failure, while
		// empty QuestionIds counts as missing data.
		assertArrayEquals(new int[] { 1, 0 }, ResultExtractor.extractAnswerResultType("{\"Result\":[1,0]}"));
		assertThrows(OperationFailException.class, () -> ResultExtractor.extractAnswerResultType("{\"Result\":[]}"));
		assertEquals(Arrays.asList(3, 4), ResultExtractor.extractQuestionIds("{\"QuestionIds\":[3,4]}"));
		assertThrows(NullDataException.class, () -> ResultExtractor.extractQuestionIds("{\"QuestionIds\":[]}"));
	}
}
