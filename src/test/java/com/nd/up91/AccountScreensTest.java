/*
 * Robolectric tests that drive the launcher's sign-in screen and the register screen by typing and
 * clicking, wait for the next activity or toast, and confirm who is signed in by asking the API
 * server for /user/me. The server is started and reset before each test, and each test makes fresh
 * mail accounts so registrations never clash with seeded ones.
 */
package com.nd.up91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.nd.up91.c893.R;
import com.nd.up91.view.common.LoginActivity;
import com.nd.up91.view.common.RegisterActivity;
import com.nd.up91.view.helper.Validator;
import com.nd.up91.view.home.HomeActivity;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.Course;
import com.up91.android.domain.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Registration, sign-in and third-party sign-in from the launcher, and the register form's rules. */
public class AccountScreensTest extends AppTestBase {

	/**
	 * setup runs the whole create-to-resume sequence, so whatever the login screen does on start,
	 * such as signing in with a saved account, happens inside this call.
	 */
	private static LoginActivity launch() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static String me() {
		return UPServer.getServer().doGet("/user/me", null);
	}

	@Test
	public void registerRefusesBadMailThenSignsInAtHome() throws Exception {
		click(launch(), R.id.btn_register);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(RegisterActivity.class)).setup().get();
		type(register, R.id.et_username, "not-a-mail");
		type(register, R.id.et_password, "secret1");
		type(register, R.id.et_nickname, "新人");
		click(register, R.id.btn_register);
		toast("请输入正确的邮箱地址");

		// For example unique("j3-") yields j3- followed by System.nanoTime() and @example.com, a
		// valid mail address that differs from every earlier one.
		String account = unique("j3-");
		type(register, R.id.et_username, account);
		click(register, R.id.btn_register);
		started(HomeActivity.class);
		assertTrue(me().contains(account));
	}

	@Test
	public void wrongPasswordRefusedThenNextStartSignsInAndJoins() throws Exception {
		LoginActivity login = launch();
		type(login, R.id.et_username, "demo@example.com");
		type(login, R.id.et_password, "wrong-one");
		click(login, R.id.btn_login);
		toast("用户名或密码错误");

		// A saved account that has not joined the course yet.
		String account = unique("j2-");
		// Registered through the domain call rather than the screen, so no sign-in or course join
		// happens yet.
		User.register(account, "secret2", "j2");
		User.UserInfo.write(RuntimeEnvironment.getApplication(), account, "secret2", true, true);
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("password", null);
		assertNotEquals("secret2", stored);
		launch();
		started(HomeActivity.class);
		assertTrue(me().contains(account));
		// 893 is the current course id, so the automatic sign-in on launch also joined the course.
		assertTrue(Course.checkJoinStatus(893));
	}

	/** Types the account into the stand-in's sign-in dialog and presses OK, or Cancel for null. */
	private static void signIn(String account) throws Exception {
		AlertDialog d = dialog("sign-in (stand-in)");
		if (account == null) {
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		} else {
			((EditText) shadowOf(d).getView()).setText(account);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
	}

	@Test
	public void sinaUnboundRegistersAndBindsThenBoundGoesHome() throws Exception {
		click(launch(), R.id.btn_sina);
		signIn("weibo-fan");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(RegisterActivity.class)).setup().get();
		String account = unique("j4-");
		type(register, R.id.et_username, account);
		type(register, R.id.et_password, "secret4");
		type(register, R.id.et_nickname, "微博用户");
		click(register, R.id.btn_register);
		started(HomeActivity.class);
		assertTrue(me().contains(account));

		// Signed out, another account's password saved, then Sina again; the next start signs in by Sina.
		User.UserInfo.changeLogout(RuntimeEnvironment.getApplication(), true);
		// A different account's saved password; the Sina sign-in below must win over it.
		User.UserInfo.write(RuntimeEnvironment.getApplication(), "friend@example.com", "654321", true, true);
		UPServer.getServer().unauthorize();
		click(launch(), R.id.btn_sina);
		signIn("weibo-fan");
		started(HomeActivity.class);
		assertTrue(me().contains(account));
		assertEquals("", User.UserInfo.loadUserInfo(RuntimeEnvironment.getApplication()).password);
		UPServer.getServer().unauthorize();
		launch();
		started(HomeActivity.class);
		assertTrue(me().contains(account));
	}

	@Test
	public void qqBindsAnExistingAccountAndCancelIsTold() throws Exception {
		LoginActivity login = launch();
		click(login, R.id.btn_qq);
		signIn(null);
		// Cancelling QQ and cancelling Sina report differently: QQ shows an error code and
		// message, Sina a single line.
		toast("授权失败\n错误码: 101\n错误信息: cancelled");
		click(login, R.id.btn_sina);
		signIn(null);
		toast("退出授权");

		click(login, R.id.btn_qq);
		signIn("qq-pal");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(RegisterActivity.class)).setup().get();
		type(register, R.id.et_username, "friend@example.com");
		type(register, R.id.et_password, "654321");
		click(register, R.id.btn_bind);
		started(HomeActivity.class);
		assertTrue(me().contains("friend@example.com"));
	}

	@Test
	public void validatorRules() {
		Validator v = new Validator();
		// A user name must be a mail address; "a@" fails and getResult holds the message of the
		// failed check.
		assertTrue(v.validateUsername("a.b@c.cn"));
		assertFalse(v.validateUsername("a@"));
		assertEquals("请输入正确的邮箱地址", v.getResult());
		// Password length is checked inclusively from 6 to 16: 6 and 16 digits pass, 5 and 17
		// fail, and getResult then holds the length message of the latest failure.
		assertTrue(v.validatePassword("123456") && v.validatePassword("1234567890123456"));
		assertFalse(v.validatePassword("12345"));
		assertFalse(v.validatePassword("12345678901234567"));
		assertEquals("密码长度应为6到16个字符", v.getResult());
		assertFalse(v.validateNickName(""));
		assertEquals("昵称不能为空", v.getResult());
		assertTrue(v.validateNickName("x"));
	}
}
