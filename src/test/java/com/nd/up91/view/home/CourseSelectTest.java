/*
 * Signs in under the tv_university build and drives home's course dialog through choosing,
 * reopening and failing to open a course. Each screen is built from the intent the previous one
 * started, via AppTestBase.started, and UI state is awaited because loads finish asynchronously.
 * awaitLevel finds the showing dialog that holds lv_trade and waits until its list has the
 * expected header count and first title, which tells the trade level (no header) from the course
 * level (one header). Domain state such as Course.getCurrID and Catalog.sCurrScope is read or set
 * directly around the UI steps.
 */
package com.nd.up91.view.home;

import static com.up91.common.android.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.AppTestBase;
import com.nd.up91.c893.R;
import com.nd.up91.view.catalog.NonRootCatalogActivity;
import com.nd.up91.view.common.LoginActivity;
import com.nd.up91.view.quiz.QuizActivity;
import com.up91.android.TestApp;
import com.up91.android.domain.Catalog;
import com.up91.android.domain.Course;
import com.up91.android.domain.Trade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The tv_university build chooses its course on home. */
public class CourseSelectTest extends AppTestBase {

	@Test
	public void choosesJoinsAndReopensCourse() throws Exception {
		// Switches the build before any activity exists, so login and home see trade id 7 and the
		// tv_university behaviour.
		TestApp.build("c893", "tv_university", "7");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "friend@example.com");
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		// The controller is kept, not just the activity, so home's lifecycle can later be paused
		// and resumed.
		ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup();
		HomeActivity home = shown.get();

		// No course yet: the trades, and back asks whether to quit.
		ListView list = awaitLevel(0, "会计专业");
		// The dialog is not cancelable, so the back key below goes through the dialog's own
		// handling, which asks whether to quit.
		Dialog dlg = dialogOf(R.id.lv_trade);
		assertFalse(shadowOf(dlg).isCancelable());
		assertEquals(View.VISIBLE, list.getVisibility());
		dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Dismissing the quit question must leave the course dialog up, since no course has been
		// chosen yet.
		dialog(home.getString(R.string.home_quit_msg)).dismiss();
		assertTrue(dlg.isShowing());

		// With no header at the trade level, position 0 is the first trade; clicking it loads that
		// trade's courses.
		list.performItemClick(null, 0, 0);
		awaitLevel(1, "基础练习课程");
		assertEquals("专项练习课程", title(list, 2));
		// Confirming with no course checked is refused with a toast and the dialog stays.
		click(dlg, R.id.confirm);
		toast("请选择相关课程");

		// At the course level the header sits at 0, so position 2 is the second course, the one
		// whose title was checked above.
		list.performItemClick(null, 2, 2);
		click(dlg, R.id.confirm);
		final View spec = home.findViewById(R.id.btn_spec);
		await(() -> spec.getVisibility() == View.VISIBLE);
		// Confirming saves course 894, which home then shows in its title, organ and indicator.
		assertEquals(894, Course.getCurrID());
		assertEquals("章节练习", ((TextView) spec).getText().toString());
		assertEquals("专项练习课程", text(home, R.id.tv_course_title));
		assertEquals("示例学院", text(home, R.id.tv_course_organ));
		assertEquals("▼", text(home, R.id.tv_course_indicator));
		assertFalse(dlg.isShowing());

		// Practised here, home's recent entry shows the record once home shows again.
		Catalog.sCurrScope = Catalog.CatalogScope.NEW;
		spec.performClick();
		// Each catalogs() call builds the catalog screen started last; two clicks go down two
		// catalog levels, the second one starting the quiz taken below.
		shadowOf(catalogs()).performItemClick(0);
		shadowOf(catalogs()).performItemClick(0);
		started(QuizActivity.class);
		// Pausing and resuming home makes the recent fragment show the record; its first child is
		// the entry's text view.
		shown.pause().resume();
		TextView recent = (TextView) ((ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.fl_recent).getView()).getChildAt(0);
		assertEquals("最近学习：第一节 数与判断", recent.getText().toString());

		// Opened again: the saved trade's courses, the current one checked; the header goes back.
		((View) home.findViewById(R.id.tv_course_indicator).getParent()).performClick();
		list = awaitLevel(1, "基础练习课程");
		dlg = dialogOf(R.id.lv_trade);
		// Position 2 is checked: the course saved above, counted after the one header.
		assertEquals(2, list.getCheckedItemPosition());
		// Through the header-aware adapter, position 0 yields the header view, whose click returns
		// to the trade level.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(R.id.header, header.getId());
		header.performClick();
		awaitLevel(0, "会计专业");

		// A course that needs an audit cannot be opened: choose again from the trades.
		list.performItemClick(null, 1, 1);
		awaitLevel(1, "模拟试卷课程");
		list.performItemClick(null, 2, 2);
		click(dlg, R.id.confirm);
		// The chosen course fails to open; confirming the failure message returns the dialog to
		// the trades, and the current course stays 894.
		dialog(home.getString(R.string.course_open_fail)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitLevel(0, "会计专业");
		assertEquals(894, Course.getCurrID());

		// Another course chosen on home: the recent entry goes with the record of the course left.
		list.performItemClick(null, 1, 1);
		awaitLevel(1, "模拟试卷课程");
		list.performItemClick(null, 1, 1);
		click(dlg, R.id.confirm);
		// The same recent view found earlier is awaited until GONE, since the record belongs to
		// the course left.
		await(() -> recent.getVisibility() == View.GONE);
		assertEquals(895, Course.getCurrID());
	}

	/** The catalog list of the catalog screen started last, loaded. */
	private static ListView catalogs() throws Exception {
		// Builds the catalog screen from the intent the last click started, then waits until its
		// list has an adapter.
		NonRootCatalogActivity a = Robolectric.buildActivity(NonRootCatalogActivity.class, started(NonRootCatalogActivity.class)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_catalog);
		await(() -> lv.getAdapter() != null);
		return lv;
	}

	/** The shown course dialog's list, once it lists level 1 (no header) or 2 (one) from first. */
	private static ListView awaitLevel(final int headers, final String first) throws Exception {
		// The dialog is looked up afresh on each poll, since a reopened dialog is a new instance.
		await(() -> {
			Dialog d = dialogOf(R.id.lv_trade);
			ListView l = d == null ? null : (ListView) d.findViewById(R.id.lv_trade);
			// Requiring more items than headers ensures a real item exists at position headers
			// before its title is read.
			return l != null && l.getHeaderViewsCount() == headers && l.getCount() > headers
					&& first.equals(title(l, headers));
		});
		// Read again after the wait, so the list returned is the one in the dialog showing now.
		return (ListView) dialogOf(R.id.lv_trade).findViewById(R.id.lv_trade);
	}

	private static Dialog dialogOf(int id) {
		// Dismissed dialogs stay in getShownDialogs, so isShowing filters them; the first match
		// wins, and null means none is showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	private static void click(Dialog dlg, int id) {
		dlg.findViewById(id).performClick();
	}

	private static String title(ListView list, int position) {
		// Items at both levels, courses included, are Trade objects.
		return ((Trade) list.getItemAtPosition(position)).getTitle();
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
