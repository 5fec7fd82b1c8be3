/*
 * Drives the library's UI helpers inside Robolectric activities. It checks the order of
 * BaseActivity's create hooks and its exit dialog, Loading's counted show and close,
 * SimpleDialogFragment's listener registry, GuideFragment's exit swipe before and after
 * recreation, and SimpleAsyncTask's loading dialog with a result or an error toast. HookActivity
 * is the shared host, and most steps idle the main looper so that posted work runs before the
 * assertions. Exits are counted in TestApp.sExits, and TestUtil.exits turns the System.exit call
 * into a returned true so the JVM keeps running.
 */
package com.up91.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.up91.common.android.async.Loading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.dialog.SimpleDialogFragment;
import com.up91.common.android.widget.GuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CommonControlsTest {

    public static class HookActivity extends BaseActivity {
        /**
         * Records each create hook as it runs, so a test can check their order.
         */
        final List<String> hooks = new ArrayList<String>();

        @Override
        protected void onBeforeCreate(Bundle savedInstanceState) {
            // Also records whether a Loading already exists when the first hook runs.
            hooks.add("before" + (getLoading() != null));
        }

        @Override
        protected void onBaseCreate(Bundle savedInstanceState) {
            hooks.add("base");
            setContentView(new android.widget.FrameLayout(this));
        }

        @Override
        protected void initViews() {
            hooks.add("views");
        }

        @Override
        protected void setFieldValues() {
            hooks.add("values");
        }

        @Override
        protected void onAfterCreate(Bundle savedInstanceStat) {
            hooks.add("after");
        }
    }

    private HookActivity start() {
        // setup() drives create, start and resume, so every hook has run by the time this returns.
        return Robolectric.buildActivity(HookActivity.class).setup().get();
    }

    private static void idle() {
        // Runs the work queued on the main looper, such as dismiss callbacks and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void baseActivityRunsItsHooksInOrderAndExitsFromItsDialog() {
        final HookActivity activity = start();
        // The test expects onBeforeCreate (with a Loading present), then onBaseCreate, initViews,
        // setFieldValues and onAfterCreate.
        assertEquals("[beforetrue, base, views, values, after]", activity.hooks.toString());
        activity.showExitDialog();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The count is read before the click, so the check is on the rise, whatever earlier tests
        // did to this static counter.
        int exits = TestApp.sExits;
        assertTrue(TestUtil.exits(new Runnable() {
            public void run() {
                // The idle lets posted work reach System.exit, which TestUtil.exits stops with a
                // SecurityException and reports as true.
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
                idle();
            }
        }));
        assertEquals(exits + 1, TestApp.sExits);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingClosesOnlyAfterTheLastV() {
        // Loading counts calls to p: after two p and one v the dialog stays up, and the second v
        // closes it.
        Loading loading = new Loading(start());
        loading.p();
        loading.p();
        loading.v();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        loading.v();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void simpleDialogFragmentCallsItsListeners() {
        final List<String> calls = new ArrayList<String>();
        SimpleDialogFragment f = new SimpleDialogFragment();
        f.registerOnShowListener(new SimpleDialogFragment.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                calls.add("show");
            }
        });
        DialogInterface.OnDismissListener unregistered = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                calls.add("unregistered");
            }
        };
        f.registerOnDismissListener(unregistered);
        f.registerOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                calls.add("dismiss");
            }
        });
        // Only the listener still registered should run: the result must contain "dismiss" but not
        // "unregistered".
        f.unregisterOnDismissListener(unregistered);
        HookActivity activity = start();
        f.show(activity.getSupportFragmentManager(), "d");
        // The pending transaction runs now, so the dialog exists and is shown before dismiss.
        activity.getSupportFragmentManager().executePendingTransactions();
        f.dismiss();
        // The dismiss callbacks arrive through the looper, so idle before reading the calls.
        idle();
        assertEquals("[show, dismiss]", calls.toString());
    }

    /** Swipes left on the page image of a guide page's view. */
    private static void swipeLeft(View page) {
        // Touch events go straight to the page's image view rather than through the pager.
        View v = page.findViewById(R.id.iv_guide_element);
        long t = SystemClock.uptimeMillis();
        // One gesture at a fixed y: down at x 300, moves to 200 and then 50 over 100 ms, and up at
        // 50, a 250-pixel drag to the left.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void guideExitsOnceASwipeAtTheLastPageOnly() {
        ActivityController<HookActivity> shown = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity activity = shown.get();
        GuideFragment guide = new GuideFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commit();
        // The transaction runs at once, so guide.getView() is not null when init reaches it.
        activity.getSupportFragmentManager().executePendingTransactions();
        final int[] exits = new int[1];
        GuideFragment.OnGuideExitListener listener = new GuideFragment.OnGuideExitListener() {
            public void onGuideExit() {
                exits[0]++;
            }
        };
        int[] images = { android.R.drawable.btn_default, android.R.drawable.btn_star, android.R.drawable.btn_plus };
        guide.init(listener, images);
        ViewPager pager = (ViewPager) guide.getView().findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Pages of a FragmentPagerAdapter are tagged "android:switcher:" plus the pager id, ':'
        // and the position, which lets the test reach page 0 and page 2.
        String tag = "android:switcher:" + R.id.guide_pager + ":";
        // Idle so the pager creates its page fragments before they are looked up.
        idle();
        swipeLeft(activity.getSupportFragmentManager().findFragmentByTag(tag + 0).getView());
        // A swipe on the first page does not exit.
        assertEquals(0, exits[0]);
        // With false the pager jumps to the last page without scrolling through the others.
        pager.setCurrentItem(2, false);
        idle();
        swipeLeft(activity.getSupportFragmentManager().findFragmentByTag(tag + 2).getView());
        // The same swipe on the last page exits exactly once.
        assertEquals(1, exits[0]);

        // Recreated (a rotation) and given its pages again: the restored last page still exits.
        shown.recreate();
        // recreate builds a new activity, so the old activity and guide references are stale; the
        // guide is found again by its container id.
        activity = shown.get();
        guide = (GuideFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        guide.init(listener, images);
        ((ViewPager) guide.getView().findViewById(R.id.guide_pager)).setCurrentItem(2, false);
        idle();
        swipeLeft(activity.getSupportFragmentManager().findFragmentByTag(tag + 2).getView());
        assertEquals(2, exits[0]);
    }

    /**
     * onLoad runs off the main thread and throws for a null name, and onUI receives the result.
     * The test expects a failure to show the exception's message as a toast and to leave onUI
     * uncalled.
     */
    private static class Task extends SimpleAsyncTask<String, Void, String> {
        String result;
        boolean loadingShown;

        Task(HookActivity activity) {
            super(activity);
        }

        @Override
        protected String onLoad(String... params) throws Exception {
            if (params[0] == null) {
                throw new IllegalStateException("no name");
            }
            return params[0] + "!";
        }

        @Override
        protected void onUI(String s) {
            result = s;
        }
    }

    @Test
    public void simpleAsyncTaskShowsLoadingThenResultOrError() throws Exception {
        HookActivity activity = start();
        final Task ok = new Task(activity);
        ok.execute("hi");
        // The loading dialog is already showing right after execute, before the work is done.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // TestUtil.await idles the main looper until the result arrives or 20 seconds pass.
        TestUtil.await(() -> ok.result != null);
        assertEquals("hi!", ok.result);
        assertFalse(loading.isShowing());
        final Task failing = new Task(activity);
        // The cast makes the varargs call pass one null element, so params[0] is null instead of
        // params itself.
        failing.execute((String) null);
        TestUtil.await(() -> "no name".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, failing.result);
        // The error path also closes the loading dialog.
        assertFalse(loading.isShowing());
    }
}
