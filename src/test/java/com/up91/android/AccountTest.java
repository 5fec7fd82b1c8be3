/*
 * Exercises the domain side of accounts directly against the ApiServer that TestApp provides, with
 * no activities involved. setUp keeps that server so tests can expire tokens or refuse renewals.
 * Each test calls User and UPServer and checks returned ids and names, or the BizException
 * messages that the server's refusals turn into. Tests needing the tv_university behaviour switch
 * the build with TestApp.build first.
 */
package com.up91.android;

import static org.junit.Assert.*;

import com.up91.android.connect.UPServer;
import com.up91.android.domain.User;
import com.up91.android.domain.User.UserInfo.AccessTokenStates;
import com.up91.common.android.App;
import com.up91.common.android.exception.BizException;
import com.up91.stub.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Domain halves of sign-in, registration, third-party sign-in and the session token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Kept so tests can change the server's token state between requests.
		server = TestApp.server();
	}

	@Test
	public void loginSendsMd5FormAndRefusesWrongPassword() {
		// Id 1 is the demo account; a wrong password raises BizException carrying the server's
		// message rather than returning null.
		assertEquals(1, User.login("demo@example.com", "123456").getUserId());
		BizException e = assertThrows(BizException.class, () -> User.login("demo@example.com", "654321"));
		assertEquals("用户名或密码错误", e.getMessage());
	}

	@Test
	public void tvUniversityLoginSendsPlainFormAndReadsMe() {
		// After the build switch, login sends a plain form and then reads the profile, which is
		// where the nickname comes from.
		TestApp.build("c893", "tv_university", "7");
		User user = User.login("demo@example.com", "123456");
		assertEquals("演示用户", user.getNickName());
		assertEquals("demo@example.com", User.getUser().getUserName());
	}

	@Test
	public void registerThenSignInAndDuplicateRefused() {
		User user = User.register("new@example.com", "abcdef", "新人");
		assertEquals("new@example.com", user.getUserName());
		assertEquals(user.getUserId(), User.login("new@example.com", "abcdef").getUserId());
		// A repeated register is refused on the user name alone, even with another nickname.
		BizException e = assertThrows(BizException.class, () -> User.register("new@example.com", "abcdef", "又一个"));
		assertEquals("用户名已存在", e.getMessage());
	}

	@Test
	public void thirdPartyUnboundThenBoundSignsInAndSaves() {
		// The server issues a token for provider 10 and this uid; "forged" is one it never issued
		// and is answered as INVALID, not as an exception.
		String token = ApiServer.thirdToken(10, "weibo-uid");
		assertEquals(AccessTokenStates.UNBINDED, User.login(App.getApplication(), 10, "weibo-uid", token));
		assertEquals("账号未绑定", AccessTokenStates.UNBINDED.getMsg());
		assertEquals(AccessTokenStates.INVALID, User.login(App.getApplication(), 10, "weibo-uid", "forged"));
		// Binding requires the account's correct password and, on success, returns the demo user.
		assertThrows(BizException.class, () -> User.bind("demo@example.com", "wrong", 10, "weibo-uid", token));
		assertEquals(1, User.bind("demo@example.com", "123456", 10, "weibo-uid", token).getUserId());

		// Once bound, third-party login returns null instead of a state, signs in as user 1 and
		// saves the user name as last login.
		assertNull(User.login(App.getApplication(), 10, "weibo-uid", token));
		assertEquals(1, User.getUser().getUserId());
		assertEquals("demo@example.com", User.UserInfo.getLastLoginUserName(App.getApplication()));
	}

	@Test
	public void expiredTokenIsRenewedAndRequestSentAgain() {
		User.login("demo@example.com", "123456");
		assertTrue(UPServer.getServer().doGet("/user/me", null).contains("demo@example.com"));
		// expireTokens makes the server answer the next request as expired; the client renews and
		// repeats it, so the caller only sees the final answer.
		server.expireTokens();
		// Code 10000, then /oauth2/renewal, then the same request again: its answer comes back.
		assertTrue(UPServer.getServer().doGet("/user/me", null).contains("演示用户"));
		assertTrue(UPServer.getServer().doGet("/user/me", null).contains("演示用户"));
		// A renewal that fails leaves the next expiry still renewed.
		server.expireTokens();
		server.setRenewalRefused(true);
		// With renewal refused, the expired request fails as BizException; a fresh expiry
		// afterwards is still renewed, so one failed renewal does not block later ones.
		assertThrows(BizException.class, () -> UPServer.getServer().doGet("/user/me", null));
		server.setRenewalRefused(false);
		assertTrue(UPServer.getServer().doGet("/user/me", null).contains("演示用户"));

		// After unauthorize, requests are refused with the not-signed-in message.
		UPServer.getServer().unauthorize();
		BizException e = assertThrows(BizException.class, () -> UPServer.getServer().doGet("/user/me", null));
		assertEquals("未登录", e.getMessage());
	}
}
