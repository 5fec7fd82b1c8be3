/*
 * Drives the app end to end inside Robolectric and reports what each screen shows. start reads the
 * credentials, starts ApiServer on the port of Config.RAW_API and launches the manifest's launcher
 * activity. It then tries to sign in; when reachedHome sees a toast instead of a HomeActivity
 * start, it builds the register screen and tries once more, failing with the toast text if that is
 * refused too. Once home has loaded, show and print walk each decor view's visible texts and draw
 * the view into a PNG, numbered by the shared mShots counter so the files keep the order the
 * screens were shown in.
 */
package com.nd.up91;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.c893.R;
import com.nd.up91.view.common.RegisterActivity;
import com.nd.up91.view.home.HomeActivity;
import com.up91.android.domain.config.Config;
import com.up91.common.android.TestUtil;
import com.up91.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

/**
 * The README's start command, not a test (no test name pattern matches it): runs the app from the
 * manifest's launcher against the API stand-in, signs in with -Daccount and -Dpassword (registering
 * the account first when the stand-in does not know it), reaches home, and prints each screen's
 * visible texts and saves its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	/**
	 * Counts screenshots across print calls; it is pre-incremented, so the first file is numbered
	 * 1 and names stay distinct even when two screens share a title.
	 */
	private int mShots;

	@Test
	public void start() throws Exception {
		// The defaults apply when the -D properties are absent, so a bare run uses the demo
		// account.
		String account = System.getProperty("account", "demo@example.com");
		String password = System.getProperty("password", "123456");
		// The server listens on the port parsed from the configured API URL, so the app's requests
		// reach it without changing Config; getPort returns -1 if the URL names no port.
		ApiServer.start(URI.create(Config.RAW_API).getPort());
		Application app = RuntimeEnvironment.getApplication();
		// Resolving the launcher through the package manager starts the run at whatever activity
		// the manifest marks as launcher; with none declared, launch is null and getComponent
		// fails.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup drives create, start and resume, so the login views exist and are laid out before
		// text is typed into them.
		Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
		AppTestBase.type(login, R.id.et_username, account);
		AppTestBase.type(login, R.id.et_password, password);
		// Captured after typing, so the screenshot shows the filled fields, while the printed
		// password is masked by texts.
		show(login);
		AppTestBase.click(login, R.id.btn_login);
		// A refused sign-in shows up as a toast from the login screen, not as an exception.
		if (!reachedHome()) {
			System.out.println("Sign-in refused: " + ShadowToast.getTextOfLatestToast() + "; registering " + account);
			// Under Robolectric the click only records a started intent; the register activity is
			// built here from that intent through AppTestBase.started.
			AppTestBase.click(login, R.id.btn_register);
			Activity register = Robolectric.buildActivity(RegisterActivity.class, AppTestBase.started(RegisterActivity.class)).setup().get();
			AppTestBase.type(register, R.id.et_username, account);
			AppTestBase.type(register, R.id.et_password, password);
			AppTestBase.type(register, R.id.et_nickname, account.replaceAll("@.*", ""));
			show(register);
			AppTestBase.click(register, R.id.btn_register);
			if (!reachedHome()) {
				throw new AssertionError("Registration refused: " + ShadowToast.getTextOfLatestToast());
			}
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppTestBase.started(HomeActivity.class)).setup().get();
		// Home has loaded the modules, and the automatic update check has answered.
		TestUtil.await(() -> home.findViewById(R.id.btn_paper).getVisibility() == View.VISIBLE
				|| home.findViewById(R.id.btn_spec).getVisibility() == View.VISIBLE);
		// The wait ends once the latest dialog is anything other than a ProgressDialog, or there
		// is none.
		TestUtil.await(() -> ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		show(home);
		// A dialog has its own window and is not drawn into home's decor view, so a showing one is
		// printed separately from its own decor view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			print("Dialog on " + home.getClass().getSimpleName(), dialog.getWindow().getDecorView());
		}
	}

	/** Waits for home to be started (true) or for a toast telling why not (false). */
	private static boolean reachedHome() throws Exception {
		// Clearing toasts first makes the check below refer only to this attempt; a toast left
		// from an earlier step would end the wait at once and read as a refusal.
		ShadowToast.reset();
		// Ends on whichever comes first: the next started activity being HomeActivity, or any
		// toast. peekNextStartedActivity leaves the intent in place, so AppTestBase.started can
		// still take it afterwards.
		TestUtil.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName().equals(HomeActivity.class.getName())
				|| ShadowToast.getTextOfLatestToast() != null);
		// Only the toast is checked, so a toast arriving together with a home start still counts
		// as a refusal.
		return ShadowToast.getTextOfLatestToast() == null;
	}

	private void show(Activity activity) throws Exception {
		print(activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")", activity.getWindow().getDecorView());
	}

	private void print(String name, View root) throws Exception {
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println("== " + name + "\n" + texts);
		// The bitmap takes the root's laid-out size; a root never measured has width or height 0,
		// and createBitmap then throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing into the bitmap needs real pixels, which the NATIVE graphics mode on the class
		// provides.
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Each run of non-word characters becomes one dash and a trailing dash is dropped, so
		// "HomeActivity (Home)" as the first shot gives "1-HomeActivity-Home.png"; without the
		// Unicode flag, \W also matches non-ASCII letters, so those become dashes too.
		File file = new File(dir, ++mShots + "-" + name.replaceAll("\\W+", "-").replaceAll("-$", "") + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality argument has no effect on the lossless PNG format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	/** The texts of the shown views, hints in brackets, passwords hidden. */
	private static void texts(View v, StringBuilder out) {
		// Returning here skips the whole subtree, so children of a hidden parent are never
		// printed; INVISIBLE views are skipped as well as GONE ones.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Any TextView with a password transformation, an EditText included, prints one
			// asterisk per character; "." does not match line terminators, so newlines would
			// survive.
			CharSequence text = t.getTransformationMethod() instanceof PasswordTransformationMethod
					? t.getText().toString().replaceAll(".", "*") : t.getText();
			// Empty text falls back to the hint in brackets; a TextView with neither adds nothing.
			if (text.length() > 0) {
				out.append("   ").append(text).append('\n');
			} else if (t.getHint() != null) {
				out.append("   [").append(t.getHint()).append("]\n");
			}
		}
		if (v instanceof ViewGroup) {
			// Recurses depth first in child order, so texts appear in drawing order rather than by
			// screen position.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
