/*
 * Holds the process-wide current user in a static field and implements account login, third-party
 * login, registration and binding against UPServer. It also persists credentials and third-party
 * tokens in the "user_info" preference file through UserInfo. Logins that fetch /user/me parse it
 * with Gson into a User and install it with setUser; the third-party path then saves it through
 * UserInfo.write. UserInfo.write encrypts passwords with AES under CRYPT_KEY and loadUserInfo
 * decrypts them with the same key. isGuest and Trade's per-user keys read getUser(), so a current
 * user has to be set first.
 */
package com.up91.android.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.up91.android.connect.HeaderParams;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.AES;
import com.up91.common.android.helper.MD5;
import com.up91.common.android.helper.SPrefHelper;

public class User {
	private static final String CRYPT_KEY = "ND91UP_GWY";
	private static final String PREF_USER_INFO = "user_info"; // 用户信息存储文件

	private static final String SP_KEY_USERNAME = "username";
	private static final String SP_KEY_PASSWORD = "password";
	private static final String SP_KEY_IS_THIRD_LOGIN = "isThirdLogin";

	private static final String SP_KEY_SOURCE = "source";
	private static final String SP_KEY_USER_KEY = "userKey";
	private static final String SP_KEY_ACCESSTOKEN = "accessToken";
	private static final String SP_KEY_AUTOLOGIN = "auto";
	private static final String SP_KEY_LOGOUT = "logout";

	//当前用户
	private static User sCurrUser;

	//获得当前用户
	public static User getUser() {
		return sCurrUser;
	}

	public static void setUser(User user) {
		sCurrUser = user;
	}

	public static void clearCurrUser() {
		sCurrUser = null;
	}

	// 游客
	public static void generateGuestUser(){
		User user = new User();
		user.setUserId(0);
		User.setUser(user);
	}

	/**
	 * Id 0 is the guest marker set by generateGuestUser; getUser() must be non-null when this is
	 * called.
	 */
	public static boolean isGuest(){
		return 0 == User.getUser().getUserId();
	}

	@SerializedName("UserId")
	private long id;
	@SerializedName("UserName")
	private String userName;
	@SerializedName("NickName")
	private String nickName;
	/**
	 * Has no SerializedName, so Gson fills it only from a "password" key; the password login path
	 * sets it itself from the caller's argument.
	 */
	private String password;
	private Course course;

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public long getUserId() {
		return id;
	}

	public void setUserId(long userId) {
		this.id = userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public static User login(String userName, String password) {
		// The MD5 form is computed up front but only sent outside the TV university version, which
		// authorizes with the raw password.
		String md5Password = MD5.Encrypt_MD5_Pwd(password);
		if (Config.isTvUniversityVersion()) {
			UPServer.getServer().authorize(userName, password);
		} else {
			UPServer.getServer().authorize(userName, md5Password);
		}
		// In other versions the current user is not replaced here, so the return value is whatever
		// setUser installed earlier, possibly null.
		if (Config.isTvUniversityVersion() || Config.isBookShelfVersion()) {//这两个版本登录完成后需调用/user/me获取用户信息
			String result = UPServer.getServer().doGet("/user/me", null);
			User user;
			try {
				// If the response is null Gson returns null and the field writes below throw; that
				// and any parse error surface as NullDataException.
				user = new Gson().fromJson(result, User.class);
				user.userName = userName;
				user.password = password;
			} catch (Exception e) {
				throw new NullDataException(e);
			}
			setUser(user);
		}
		return getUser();
	}

	public static UserInfo.AccessTokenStates login(Context context, int source, String userKey, String accessToken) {
		int errcode = 0;
		UserInfo.AccessTokenStates type = null;
		try {
			// authorize reports failure as an IllegalArgumentException whose message is the
			// numeric error code; e.g. "40003" maps to UNBINDED, and a code not in the enum maps
			// to INVALID. On success type stays null, which is what the caller receives.
			UPServer.getServer().authorize(source, userKey, accessToken);
		} catch (IllegalArgumentException e) {
			errcode = Integer.parseInt(e.getMessage());
			type = UserInfo.AccessTokenStates.getLoginStates(errcode);
		}
		//登陆成功后调/user/me获取用户信息
		if (errcode == 0) {
			String result = UPServer.getServer().doGet("/user/me", null);
			User user;
			try {
				user = new Gson().fromJson(result, User.class);
			} catch (Exception e) {
				throw new NullDataException(e);
			}

			setUser(user);
			// 保存的是另一个帐号时，它的密码不留给这个帐号
			if (!TextUtils.equals(user.userName, UserInfo.getLastLoginUserName(context))) user.password = "";

			user.save(context);

            // Id 0 marks a guest, so this repeated save runs only for a real account.
            if (0 != User.getUser().getUserId()) {
                User.getUser().save(context);
            }
		}
      return type;
	}

	public static User register(String userName, String passWord,
			String nickName) {
		Params params = new Params();
		params.put("userName", userName);
		params.put("password", passWord);
		params.put("nickName", nickName);
        params.put("platCode",
				Config.ORIGIN);
		// The signature is the MD5 of userName, password and Config.ORIGIN concatenated in that
		// order, using the same origin sent as platCode above.
		params.put("signName", MD5.toMd5(userName + passWord + Config.ORIGIN));

		Params headerParams = new Params();
		// These header values travel separately from the form parameters through the
		// three-argument doPost.
		headerParams.put("Category", HeaderParams.Category.register);
		headerParams.put("Action", HeaderParams.Action.register);
		headerParams.put("value", userName);

		String result = UPServer.getServer().doPost("/user/register", params,
				headerParams);
		return new Gson().fromJson(result, User.class);
	}

	/**
	 * 注册后绑定第三方用户
	 *
	 * @param userName
	 * @param passWord
	 * @param source
	 * @param userKey
	 * @param accessToken
	 * @return
	 */
	public static User bind(String userName, String passWord, int source,
			String userKey, String accessToken) {
		Params params = new Params();
		params.put("userName", userName);
		params.put("password", passWord);
		params.put("platCode",
				Config.ORIGIN);
		params.put("source", source);
		params.put("userKey", userKey);
		params.put("accessToken", accessToken);
		String result = UPServer.getServer().doPost("/%d/user/thirdbind",
				params);
		return new Gson().fromJson(result, User.class);
	}

	public static class UserInfo {
		public String nickName;
		public String username;
		public String password;

		public boolean isAutoLogin = true;
		public boolean isThirdLogin;//判断是否为第三方登录

		public int source;
		public String userKey;
		public String accessToken;

		public enum AccessTokenStates {
			UNBINDED(40003, "账号未绑定"), INVALID(40004, "第三方accessToken过期或者无效");

			public int code;
			public String msg;

			AccessTokenStates() {}
			AccessTokenStates(int code, String msg) {
				this.code = code;
				this.msg = msg;
			}

			public int getCode() {
				return code;
			}
			public void setCode(int code) {
				this.code = code;
			}
			public String getMsg() {
				return msg;
			}
			public void setMsg(String msg) {
				this.msg = msg;
			}

			/**
			 * Linear scan over the constants; any code without a match falls back to INVALID, so
			 * the result is never null.
			 */
			public static AccessTokenStates getLoginStates(int errcode) {
				for (AccessTokenStates state : AccessTokenStates.values()) {
					if (state.getCode() == errcode) {
						return state;
					}
				}
				return INVALID;
			}
		}

		public static boolean isAutoLogin(Context context) {
			SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO,
					Context.MODE_PRIVATE);
			// Defaults to true when nothing is stored, unlike loadUserInfo, which reads the same
			// key with default false.
			return sp.getBoolean(SP_KEY_AUTOLOGIN, true);
		}

		public static void setAutoLogin(Context ctx, boolean isAutoLogin) {
			SPrefHelper sph = new SPrefHelper(ctx, PREF_USER_INFO);
			sph.put(SP_KEY_AUTOLOGIN, isAutoLogin);
		}

		public static void write(Context ctx, String userName, String password,
				boolean isAutoLogin, boolean needToBeEncrypted) {
			SPrefHelper sph = new SPrefHelper(ctx, PREF_USER_INFO);
			// A null password leaves any stored password as it is; if encryption throws, the
			// method returns before username and auto-login are written.
			if (password != null) {
				try {
					String pwd;
					if (needToBeEncrypted) {
						pwd = AES.encrypt(CRYPT_KEY, password);
					} else {
						pwd = password;
					}
					sph.put(SP_KEY_PASSWORD, pwd);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}

			sph.put(SP_KEY_USERNAME, userName);
			sph.put(SP_KEY_AUTOLOGIN, isAutoLogin);
		}

		/**
		 * 保存第三方登录信息
		 *
		 * @param userKey
		 * @param accessToken
		 * @param source
		 * @param isThirdLogin
		 */
		public static void write(Context ctx, String userKey,
				String accessToken, int source, boolean isThirdLogin) {
			SPrefHelper sph = new SPrefHelper(ctx, PREF_USER_INFO);
			sph.put(SP_KEY_USER_KEY, userKey);
			sph.put(SP_KEY_ACCESSTOKEN, accessToken);
			sph.put(SP_KEY_SOURCE, source);
			sph.put(SP_KEY_IS_THIRD_LOGIN, isThirdLogin);
		}

		public static String getLastLoginUserName(Context context) {// 获取最近一次登陆的用户名
			SPrefHelper sph = new SPrefHelper(context, PREF_USER_INFO);
			return sph.getString(SP_KEY_USERNAME);
		}

		public static void changeLogout(Context ctx, boolean isLogout) {
			SPrefHelper sph = new SPrefHelper(ctx, PREF_USER_INFO);
			sph.put(SP_KEY_LOGOUT, isLogout);
		}

		public static boolean isLogout(Context ctx) {
			SPrefHelper sph = new SPrefHelper(ctx, PREF_USER_INFO);
			return sph.getBoolean(SP_KEY_LOGOUT);
		}

		public static UserInfo loadUserInfo(Context context) {
			UserInfo ui = null;

			SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO,
					Context.MODE_PRIVATE);
			String username = sp.getString(SP_KEY_USERNAME, "");
			String password = sp.getString(SP_KEY_PASSWORD, "");
			boolean autoLogin = sp.getBoolean(SP_KEY_AUTOLOGIN, false);
			// Both stored fields must be non-empty; otherwise, or if decryption fails, the result
			// is null, so callers must handle null.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				try {
					password = AES.decrypt(CRYPT_KEY, password);
				} catch (Exception e) {
					e.printStackTrace();
					return ui;
				}
				ui = new UserInfo();
				ui.username = username;
				ui.password = password;
				ui.isAutoLogin = autoLogin;
			}

			return ui;
		}

		public static UserInfo loadFromLocal(Context context) {
			UserInfo ui = loadUserInfo(context);
			boolean isTvVersion = Config.isTvUniversityVersion();
			if(!isTvVersion  //非TV版
					&& ui == null && isAutoLogin(context) && isThirdLogin(context)){
				ui = null;
			}

			return ui;
		}

		public static UserInfo loadFromHistory(Context context) {
			UserInfo accountInfo = null;

			// Reads a separate "userInfo" file with its own keys, where auto-login is stored as
			// the string "true"; a found account is copied into user_info with its password
			// encrypted.
			SharedPreferences sp = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			String username = sp.getString("account", "");
			String password = sp.getString("password", "");
			String remember = sp.getString("remember", "");

			boolean autoLogin = "true".equals(remember);

			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

				accountInfo = new UserInfo();
				accountInfo.username = username;
				accountInfo.password = password;
				accountInfo.isAutoLogin = autoLogin;

				write(context, username, password, autoLogin, true);
			}

			return accountInfo;
		}

		public static void setIsThirdLogin(Context ctx, boolean isThirdLogin) {
			SPrefHelper sph = new SPrefHelper(ctx, PREF_USER_INFO);
			sph.put(SP_KEY_IS_THIRD_LOGIN, isThirdLogin);
		}

		public static boolean isThirdLogin(Context ctx) {
			SPrefHelper sph = new SPrefHelper(ctx, PREF_USER_INFO);
			return sph.getBoolean(SP_KEY_IS_THIRD_LOGIN);
		}

		public static UserInfo loadThidOauthInfos(Context ctx) {// 获取保存的第三方登录信息
			// Only the third-party fields are filled; username and password stay null,
			// isThirdLogin stays false and isAutoLogin keeps its default true.
			SPrefHelper sph = new SPrefHelper(ctx, PREF_USER_INFO);
			int source = sph.getInt(SP_KEY_SOURCE);
			String userKey = sph.getString(SP_KEY_USER_KEY);
			String accessToken = sph.getString(SP_KEY_ACCESSTOKEN);
			UserInfo ui = new UserInfo();
			ui.source = source;
			ui.userKey = userKey;
			ui.accessToken = accessToken;
			return ui;
		}
	}

	public static UserInfo read(Context context) {
		return UserInfo.loadFromLocal(context);
	}

	/**
	 * 当前登录用户拥有的课程是否合法
	 * @return
	 */
	public boolean isCurCourseValid() {
		// A user with no course counts as invalid.
		return course != null && course.isValid();
	}

	/**
	 * 保存用户信息
	 *
	 * @param ctx
	 */
	public void save(Context ctx) {
		// Always marks auto-login on and asks for encryption; a null password leaves the stored
		// one unchanged.
		UserInfo.write(ctx, this.userName, this.password, true, true);
	}

	/**
	 * 清空用户信息
	 *
	 * @param ctx
	 */
	public static void clearUserInfo(Context ctx) {
		// The empty username makes loadUserInfo return null afterwards, and auto-login is switched
		// off.
		UserInfo.write(ctx, "", "", false, true);
	}
}
