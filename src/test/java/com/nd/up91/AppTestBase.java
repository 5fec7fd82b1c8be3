package com.nd.up91;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.up91.android.domain.config.Config;
import com.up91.stub.server.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import android.app.Activity;

/** The API stand-in, and waiting for what the app does on its background threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ApiServer sServer;

	/** The API stand-in at api.json's port, back at its seed data. */
	@Before
	public void startServer() throws Exception {
		sServer = ApiServer.start(URI.create(Config.RAW_API).getPort());
		sServer.reset();
	}

	/** Idles the main looper until cond holds, so background work can post back; 20 s at most. */
	public static void until(BooleanSupplier cond) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the app to start an activity of cls; activities of other classes are passed over. */
	public static Intent started(Class<? extends Activity> cls) {
		Intent[] found = new Intent[1];
		until(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static void toast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a shown alert dialog whose title (or message) holds this text. */
	public static AlertDialog dialog(String text) {
		AlertDialog[] found = new AlertDialog[1];
		until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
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

	/** Runs r, which must end in System.exit; the exit is stopped short of ending this JVM. */
	public static void exits(Runnable r) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			r.run();
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
	}

	public static String unique(String prefix) {
		return prefix + System.nanoTime() + "@example.com";
	}
}
