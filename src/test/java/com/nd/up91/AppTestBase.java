package com.nd.up91;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.up91.android.domain.config.Config;
import com.up91.common.android.TestUtil;
import com.up91.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/** The app from the manifest, the API stand-in, and waiting for what the screens start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer mServer;

	/** The API stand-in at api.json's port, back at its seed data. */
	@Before
	public void startServer() throws Exception {
		// The port comes from Config.RAW_API, so app and server agree (18091 in this build).
		mServer = ApiServer.start(URI.create(Config.RAW_API).getPort());
		// Puts the seed data back so no test sees another's writes.
		mServer.reset();
	}

	/** UPApp's crash handler (relaunch, then System.exit) must not outlive its test in this JVM. */
	@After
	public void dropCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Waits for the app to start an activity of cls; activities of other classes are passed over. */
	public static Intent started(Class<? extends Activity> cls) throws Exception {
		// A one-slot array carries the result out, since a lambda may only capture effectively
		// final locals.
		Intent[] found = new Intent[1];
		TestUtil.await(() -> {
			Intent i;
			// getNextStartedActivity takes each intent off the queue. Non-matching ones are lost,
			// and a later call for the same class waits for a new start.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// Intents without a component are skipped.
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static void toast(String text) throws Exception {
		// Only the latest toast is compared, so one replaced by a later toast before a poll is
		// missed.
		TestUtil.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a shown alert dialog whose title (or message) holds this text. */
	public static AlertDialog dialog(String text) throws Exception {
		AlertDialog[] found = new AlertDialog[1];
		TestUtil.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// String.valueOf turns a null title or message into "null" instead of throwing.
				if (d instanceof AlertDialog && d.isShowing() && (String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains(text)
						|| String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static String unique(String prefix) {
		// Names stay distinct within this JVM; the prefix tells the tests apart.
		return prefix + System.nanoTime() + "@example.com";
	}
}
