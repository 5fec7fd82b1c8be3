/*
 * Stand-in for the app's API server (the real one cannot be had): a small working replacement on
 * the JDK's HTTP server, its state in memory, seeded from seed.json. Paths, parameters and JSON
 * names are those the app's code uses; every answer is the envelope
 * {"Code":0,"Message":"","Data":...}, errors carry their Code and Message.
 *   /oauth2/...                       tokens (MD5 password form, plain one for vocedu, third party)
 *   /{version}[/{courseId}]/...        the API (courseId fills the app's %d)
 *   /{update version}/mobile/checkUpdate and /{update version}/apk/latest.apk
 * Run alone: java com.up91.stub.server.ApiServer [port] (default 18091, the port of api.json).
 */
package com.up91.stub.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.up91.stub.server.Seed.*;

/**
 * Serves the app's HTTP calls from in-memory state: handle parses query and form parameters, runs
 * route under the instance lock so only one request at a time touches these maps, and wraps the
 * result in the envelope or turns a Fail into an error Code (a 404 goes out as plain text). route
 * answers oauth2 calls first, then commands that need no token, then those that need a live
 * session. It passes the rest to courseApi only when the user's join status for the path's course
 * is 3. reset, which start runs before serving, reloads seed.json and derives the catalog and
 * paper counts.
 */
public class ApiServer implements HttpHandler {

	public static final int DEFAULT_PORT = 18091;
	/** The app's codes: 10000 expired token, 10002 no token, 40003 unbound, 40004 invalid third token. */
	public static final int CODE_TOKEN_EXPIRED = 10000;
	public static final int CODE_NO_TOKEN = 10002;
	public static final int CODE_THIRD_UNBOUND = 40003;
	public static final int CODE_THIRD_INVALID = 40004;
	/** Any other refusal. */
	public static final int CODE_REFUSED = 40000;
	private static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;
	/** Holds the running JDK server, so a copy of this class in another class loader (a test sandbox) can stop it. */
	private static final String RUNNING = "up91.stub.server.running";

	private static ApiServer sInstance;

	private final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
	private HttpServer mHttp;

	private Seed mSeed;
	private Map<Integer, UserRec> mUsers;
	private Map<Integer, Map<Integer, Integer>> mJoins; // user -> course -> JoinStatus
	private Map<String, Integer> mThirdBinds; // "source:userKey" -> user
	private Map<String, Session> mSessions;
	private Map<Integer, Map<Integer, AnswerRec>> mAnswers; // user -> quiz -> latest answer
	private Map<Integer, Set<Integer>> mMarks;
	private List<NoteRec> mNotes;
	private Map<String, PaperState> mPaperStates; // "user:paper"
	private Map<Integer, Set<Integer>> mReadMsgs;
	private int mNextUserId;
	private boolean mRenewalRefused;

	/** Starts the server on loopback at the port, or returns the one this class already runs. */
	public static synchronized ApiServer start(int port) throws IOException {
		if (sInstance == null) {
			ApiServer server = new ApiServer();
			server.reset();
			Object other = System.getProperties().get(RUNNING);
			if (other instanceof HttpServer) {
				((HttpServer) other).stop(0);
			}
			// Another process (such as a build of another checkout) may hold the port for a while.
			for (int tries = 0; server.mHttp == null; tries++) {
				try {
					server.mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				} catch (BindException e) {
					if (tries == 240) {
						throw e;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException ie) {
						throw e;
					}
				}
			}
			server.mHttp.createContext("/", server);
			server.mHttp.start();
			System.getProperties().put(RUNNING, server.mHttp);
			sInstance = server;
		}
		return sInstance;
	}

	public static synchronized void stop() {
		if (sInstance != null) {
			sInstance.mHttp.stop(0);
			System.getProperties().remove(RUNNING);
			sInstance = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("API server stand-in on http://localhost:" + port);
	}

	/** The access token the sign-in stand-ins give for an account of a third party (Sina 10, QQ 20). */
	public static String thirdToken(int source, String userKey) {
		return md5("third:" + source + ":" + userKey);
	}

	/** Back to the seed data: accounts, joins, answers, marks, notes and paper states. */
	public synchronized void reset() {
		InputStream in = ApiServer.class.getResourceAsStream("seed.json");
		mSeed = mGson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		mUsers = new LinkedHashMap<Integer, UserRec>();
		mJoins = new HashMap<Integer, Map<Integer, Integer>>();
		for (UserRec u : mSeed.users) {
			mUsers.put(u.userId, u);
			mNextUserId = Math.max(mNextUserId, u.userId + 1);
			for (int c : Seed.list(u.joined)) {
				joins(u.userId).put(c, 3);
			}
		}
		mThirdBinds = new HashMap<String, Integer>();
		mRenewalRefused = false;
		mSessions = new HashMap<String, Session>();
		mAnswers = new HashMap<Integer, Map<Integer, AnswerRec>>();
		mMarks = new HashMap<Integer, Set<Integer>>();
		mNotes = new ArrayList<NoteRec>(Seed.list(mSeed.notes));
		mPaperStates = new HashMap<String, PaperState>();
		mReadMsgs = new HashMap<Integer, Set<Integer>>();
		for (CatalogRec c : mSeed.catalogs) {
			for (CatalogRec child : mSeed.catalogs) {
				c.childCount += child.parentId == c.id ? 1 : 0;
			}
			c.questionCount = quizzesUnder(c.id).size();
		}
		for (PaperRec p : mSeed.papers) {
			for (PartRec part : p.paperPart) {
				part.questionCount = part.questionIds.size();
				part.subQuestionCount = 0;
				for (int q : part.questionIds) {
					part.subQuestionCount += quiz(q).subQuestions.size();
				}
				p.questionCount += part.questionCount;
				p.subQuestionCount += part.subQuestionCount;
				p.totalScore += part.totalScore;
			}
		}
	}

	/** Makes every token issued so far expired: the next request with one gets Code 10000. */
	public synchronized void expireTokens() {
		for (Session s : mSessions.values()) {
			s.expires = 0;
		}
	}

	/** While set, /oauth2/renewal is refused with an error Code instead of renewing. */
	public synchronized void setRenewalRefused(boolean refused) {
		mRenewalRefused = refused;
	}

	/** Sets the Code of the latest app version /mobile/checkUpdate names (a Code ending in 1 is enforced). */
	public synchronized void setLatestVersionCode(int code) {
		mSeed.version.addProperty("Code", code);
	}

	/** Sets a user's status of a paper (0 not begun, 1 begun, 2 handed in); at 0 its submits are refused. */
	public synchronized void setPaperStatus(String userName, int paperId, int status) {
		paperState(byName(userName), paperId).status = status;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Map<String, List<String>> p = params(ex);
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			Object data;
			synchronized (this) {
				data = route(path.split("/"), p, ex.getRequestHeaders().getFirst("Host"));
			}
			if (data instanceof byte[]) {
				body = (byte[]) data;
				type = "application/vnd.android.package-archive";
			} else {
				body = envelope(0, "", data);
			}
		} catch (Fail f) {
			if (f.code == HttpURLConnection.HTTP_NOT_FOUND) {
				status = HttpURLConnection.HTTP_NOT_FOUND;
				body = f.getMessage().getBytes(StandardCharsets.UTF_8);
			} else {
				body = envelope(f.code, f.getMessage(), null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private byte[] envelope(int code, String message, Object data) {
		JsonObject env = new JsonObject();
		env.addProperty("Code", code);
		env.addProperty("Message", message);
		if (data != null) {
			env.add("Data", data instanceof JsonElement ? (JsonElement) data : mGson.toJsonTree(data));
		}
		return mGson.toJson(env).getBytes(StandardCharsets.UTF_8);
	}

	private Object route(String[] seg, Map<String, List<String>> p, String host) {
		if (seg.length == 2 && "oauth2".equals(seg[0])) {
			return oauth(seg[1], p);
		}
		int k = 1;
		int course = 0;
		if (seg.length > k + 1 && seg[k].matches("\\d+")) {
			course = Integer.parseInt(seg[k++]);
		}
		String cmd = String.join("/", Arrays.copyOfRange(seg, Math.min(k, seg.length), seg.length));
		switch (cmd) {
		case "user/register":
			return register(p);
		case "user/thirdbind":
			return thirdBind(p);
		case "course/list":
			List<Object> courses = new ArrayList<Object>();
			for (int id : ints(p, "courseIds")) {
				courses.add(course(id));
			}
			return courses;
		case "coursepackage/get":
			return coursePackage(num(p, "coursePackageId"));
		case "mobile/checkUpdate":
			JsonObject v = mSeed.version.deepCopy();
			v.add("Url", mGson.toJsonTree(Collections.singletonList("http://" + host + "/" + seg[0] + "/apk/latest.apk")));
			v.addProperty("Time", "/Date(" + v.remove("Time").getAsLong() + "+0800)/");
			return v;
		case "apk/latest.apk":
			return apk();
		default:
			break;
		}
		UserRec u = user(p);
		switch (cmd) {
		case "user/me":
			return userJson(u);
		case "course/join":
			return join(u, p, true);
		case "course/hasjoined":
			return join(u, p, false);
		case "message/list":
			return messages(u, p);
		case "message/read":
			msg(num(p, "msgId"));
			set(mReadMsgs, u.userId).add(num(p, "msgId"));
			return true;
		case "trade/list":
			List<Object> trades = new ArrayList<Object>();
			for (int id : Seed.list(trade(num(p, "tradeId")).children)) {
				trades.add(trade(id));
			}
			return trades;
		case "course/trade":
			List<Object> tradeCourses = new ArrayList<Object>();
			for (int id : Seed.list(trade(num(p, "tradeId")).courseIds)) {
				tradeCourses.add(course(id));
			}
			return tradeCourses;
		default:
			break;
		}
		// The rest is the course's own: the user must have joined it.
		Integer joined = joins(u.userId).get(course);
		if (joined == null || joined != 3) {
			throw new Fail(CODE_REFUSED, "未加入此课程");
		}
		return courseApi(cmd, course, u, p);
	}

	private Object courseApi(String cmd, int course, UserRec u, Map<String, List<String>> p) {
		switch (cmd) {
		case "course/module/list":
			JsonArray modules = mSeed.modules.get(String.valueOf(course));
			return modules != null ? modules : new JsonArray();
		case "usercatalog/list":
			List<CatalogRec> catalogs = new ArrayList<CatalogRec>();
			for (CatalogRec c : mSeed.catalogs) {
				if (c.bankId == num(p, "bankId") && c.parentId == num(p, "catalogId")) {
					catalogs.add(c);
				}
			}
			return catalogs;
		case "usercatalog/question/list":
			return questionIds(scope(u, catalog(num(p, "catalogId")).id, num(p, "resultMode")));
		case "question/list":
			List<QuizRec> quizzes = new ArrayList<QuizRec>();
			for (int id : ints(p, "questionIds")) {
				quizzes.add(quiz(id));
			}
			return quizzes;
		case "answer/save":
			AnswerRec a = answer(u, num(p, "questionId"), str(p, "answers"), num(p, "costSeconds"));
			JsonObject result = new JsonObject();
			result.add("Result", mGson.toJsonTree(a.result));
			return result;
		case "answer/list":
			List<AnswerRec> answers = new ArrayList<AnswerRec>();
			for (int id : ints(p, "questionIds")) {
				if (answers(u.userId).containsKey(id)) {
					answers.add(answers(u.userId).get(id));
				}
			}
			return answers;
		case "mark/save":
			set(mMarks, u.userId).add(quiz(num(p, "questionId")).id);
			return resultOne();
		case "mark/remove":
			set(mMarks, u.userId).removeAll(ints(p, "questionIds"));
			return resultOne();
		case "mark/list":
			return questionIds(favourites(u, num(p, "catalogId"), num(p, "count")));
		case "mark/catalogstat/list":
			return favourCatalogs(u);
		case "note/save":
			return saveNote(u, num(p, "questionId"), str(p, "content"));
		case "note/list":
		case "note/other/list":
			return notes(u, quiz(num(p, "questionId")).id, cmd.equals("note/list"), num(p, "count"));
		case "paper/list":
			return papers(u, p);
		case "paper/simulate":
			List<PaperRec> papers = new ArrayList<PaperRec>();
			for (int id : ints(p, "paperIds")) {
				papers.add(paper(id));
			}
			return papers;
		case "paper/save":
			return savePaper(u, paper(num(p, "paperId")), p);
		case "paper/useranswer":
			List<Object> submitted = new ArrayList<Object>();
			for (int id : ints(p, "paperIds")) {
				submitted.add(paperState(u, paper(id).id).answers.keySet());
			}
			return submitted;
		case "paper/statistics":
			PaperState st = paperState(u, paper(num(p, "paperId")).id);
			if (st.status != 2) {
				throw new Fail(CODE_REFUSED, "试卷尚未交卷");
			}
			return st.statistics;
		default:
			throw new Fail(HttpURLConnection.HTTP_NOT_FOUND, "no such path: " + cmd);
		}
	}

	// ---- accounts and tokens

	private Object oauth(String what, Map<String, List<String>> p) {
		UserRec u;
		switch (what) {
		case "access_token":
		case "vocedu_accesstoken":
			if (!mSeed.consumerSecret.equals(str(p, "client_secret"))) {
				throw new Fail(CODE_REFUSED, "client_secret 错误");
			}
			u = byName(str(p, "username"));
			boolean plain = what.equals("vocedu_accesstoken");
			if (plain && !mSeed.platCode.equals(str(p, "platCode"))) {
				throw new Fail(CODE_REFUSED, "platCode 错误");
			}
			if (u == null || !str(p, "password").equals(plain ? u.password : md5(u.password))) {
				throw new Fail(CODE_REFUSED, "用户名或密码错误");
			}
			return token(u);
		case "third_accesstoken":
			u = mUsers.get(mThirdBinds.get(third(p)));
			if (u == null) {
				throw new Fail(CODE_THIRD_UNBOUND, "账号未绑定");
			}
			return token(u);
		case "renewal":
			if (mRenewalRefused) {
				throw new Fail(CODE_REFUSED, "续期失败");
			}
			Session s = mSessions.get(str(p, "accessToken"));
			if (s != null) {
				s.expires = System.currentTimeMillis() + TOKEN_LIFE;
			}
			JsonObject r = new JsonObject();
			r.addProperty("Result", s != null);
			return r;
		default:
			throw new Fail(HttpURLConnection.HTTP_NOT_FOUND, "no such path: " + what);
		}
	}

	/** Checks a third party's token; returns the binding key "source:userKey". */
	private String third(Map<String, List<String>> p) {
		int source = num(p, "source");
		String userKey = str(p, "userKey");
		if (userKey.isEmpty() || !thirdToken(source, userKey).equals(str(p, "accessToken"))) {
			throw new Fail(CODE_THIRD_INVALID, "第三方accessToken过期或者无效");
		}
		return source + ":" + userKey;
	}

	private JsonObject token(UserRec u) {
		Session s = new Session();
		s.userId = u.userId;
		s.expires = System.currentTimeMillis() + TOKEN_LIFE;
		String token = UUID.randomUUID().toString().replace("-", "");
		mSessions.put(token, s);
		JsonObject r = new JsonObject();
		r.addProperty("access_token", token);
		r.addProperty("expires_in", TOKEN_LIFE / 1000);
		r.addProperty("userId", u.userId);
		return r;
	}

	private UserRec user(Map<String, List<String>> p) {
		Session s = mSessions.get(str(p, "accessToken"));
		if (s == null) {
			throw new Fail(CODE_NO_TOKEN, "未登录");
		}
		if (s.expires < System.currentTimeMillis()) {
			throw new Fail(CODE_TOKEN_EXPIRED, "accessToken已过期");
		}
		return mUsers.get(s.userId);
	}

	private UserRec byName(String userName) {
		for (UserRec u : mUsers.values()) {
			if (u.userName.equalsIgnoreCase(userName)) {
				return u;
			}
		}
		return null;
	}

	private JsonObject userJson(UserRec u) {
		JsonObject r = new JsonObject();
		r.addProperty("UserId", u.userId);
		r.addProperty("UserName", u.userName);
		r.addProperty("NickName", u.nickName);
		return r;
	}

	private Object register(Map<String, List<String>> p) {
		String name = str(p, "userName").trim();
		String password = str(p, "password");
		if (name.isEmpty() || password.isEmpty()) {
			throw new Fail(CODE_REFUSED, "用户名和密码不能为空");
		}
		if (!md5(name + password + str(p, "platCode")).equals(str(p, "signName"))) {
			throw new Fail(CODE_REFUSED, "签名错误");
		}
		if (byName(name) != null) {
			throw new Fail(CODE_REFUSED, "用户名已存在");
		}
		UserRec u = new UserRec();
		u.userId = mNextUserId++;
		u.userName = name;
		u.password = password;
		u.nickName = str(p, "nickName").isEmpty() ? name : str(p, "nickName");
		mUsers.put(u.userId, u);
		return userJson(u);
	}

	private Object thirdBind(Map<String, List<String>> p) {
		String key = third(p);
		UserRec u = byName(str(p, "userName"));
		if (u == null || !u.password.equals(str(p, "password"))) {
			throw new Fail(CODE_REFUSED, "用户名或密码错误");
		}
		mThirdBinds.put(key, u.userId);
		return userJson(u);
	}

	// ---- courses, trades, messages

	private CourseRec course(int id) {
		for (CourseRec c : mSeed.courses) {
			if (c.id == id) {
				return c;
			}
		}
		throw new Fail(CODE_REFUSED, "课程不存在：" + id);
	}

	private JsonObject coursePackage(int id) {
		for (PackageRec pkg : mSeed.packages) {
			if (pkg.id == id) {
				JsonObject r = mGson.toJsonTree(pkg).getAsJsonObject();
				List<CourseRec> courses = new ArrayList<CourseRec>();
				for (int c : r.remove("CourseIds") != null ? pkg.courseIds : Collections.<Integer>emptyList()) {
					courses.add(course(c));
				}
				r.add("Courses", mGson.toJsonTree(courses));
				return r;
			}
		}
		throw new Fail(CODE_REFUSED, "套餐不存在：" + id);
	}

	private TradeRec trade(int id) {
		for (TradeRec t : mSeed.trades) {
			if (t.id == id) {
				return t;
			}
		}
		throw new Fail(CODE_REFUSED, "不存在的分类：" + id);
	}

	/** Joins (course/join) or reads the join state (course/hasjoined): 1 none, 2 to be audited, 3 joined. */
	private Object join(UserRec u, Map<String, List<String>> p, boolean doJoin) {
		JsonArray r = new JsonArray();
		for (int id : ints(p, "courseIds")) {
			Integer status = joins(u.userId).get(id);
			if (doJoin && status == null) {
				status = course(id).needAudit ? 2 : 3;
				joins(u.userId).put(id, status);
			}
			JsonObject o = new JsonObject();
			o.addProperty("CourseId", id);
			o.addProperty("JoinStatus", status != null ? status : 1);
			r.add(o);
		}
		return r;
	}

	private MsgRec msg(int id) {
		for (MsgRec m : mSeed.messages) {
			if (m.id == id) {
				return m;
			}
		}
		throw new Fail(CODE_REFUSED, "消息不存在");
	}

	/** A page (pageIndex from 0) of the messages, newest first, with the user's read marks. */
	private Object messages(UserRec u, Map<String, List<String>> p) {
		List<MsgRec> all = new ArrayList<MsgRec>(mSeed.messages);
		Collections.reverse(all);
		JsonArray items = new JsonArray();
		for (MsgRec m : page(all, num(p, "pageIndex"), num(p, "pageSize"))) {
			JsonObject o = mGson.toJsonTree(m).getAsJsonObject();
			o.addProperty("HasRead", set(mReadMsgs, u.userId).contains(m.id));
			items.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("Items", items);
		r.addProperty("TotalCount", all.size());
		return r;
	}

	private static <T> List<T> page(List<T> all, int index, int size) {
		if (index < 0 || size <= 0) {
			throw new Fail(CODE_REFUSED, "分页参数错误");
		}
		int from = Math.min(all.size(), index * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	// ---- catalogs, quizzes, answers, favourites, notes

	private CatalogRec catalog(int id) {
		for (CatalogRec c : mSeed.catalogs) {
			if (c.id == id) {
				return c;
			}
		}
		throw new Fail(CODE_REFUSED, "目录不存在：" + id);
	}

	private QuizRec quiz(int id) {
		for (QuizRec q : mSeed.questions) {
			if (q.id == id) {
				return q;
			}
		}
		throw new Fail(CODE_REFUSED, "题目不存在：" + id);
	}

	/** The quizzes of a catalog and of the catalogs below it. */
	private List<Integer> quizzesUnder(int catalogId) {
		Set<Integer> catalogs = new LinkedHashSet<Integer>(Collections.singleton(catalogId));
		for (int n = 0; n != catalogs.size();) {
			n = catalogs.size();
			for (CatalogRec c : mSeed.catalogs) {
				if (catalogs.contains(c.parentId)) {
					catalogs.add(c.id);
				}
			}
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (QuizRec q : mSeed.questions) {
			if (catalogs.contains(q.catalogId)) {
				ids.add(q.id);
			}
		}
		return ids;
	}

	/** resultMode 0: not answered yet; 1: last answered right; 2: last answered wrong. */
	private List<Integer> scope(UserRec u, int catalogId, int mode) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int id : quizzesUnder(catalogId)) {
			AnswerRec a = answers(u.userId).get(id);
			int in = a == null ? 0 : isRight(a.result) ? 1 : 2;
			if (in == mode) {
				ids.add(id);
			}
		}
		return ids;
	}

	private static JsonObject questionIds(List<Integer> ids) {
		JsonObject r = new JsonObject();
		JsonArray a = new JsonArray();
		for (int id : ids) {
			a.add(id);
		}
		r.add("QuestionIds", a);
		return r;
	}

	private static JsonObject resultOne() {
		JsonObject r = new JsonObject();
		r.addProperty("Result", 1);
		return r;
	}

	/** Grades and keeps the user's answer: sub-quiz answers are parted by "|" in a type-50 quiz. */
	private AnswerRec answer(UserRec u, int quizId, String text, int costSeconds) {
		QuizRec q = quiz(quizId);
		if (text.replace("|", "").trim().isEmpty()) {
			throw new Fail(CODE_REFUSED, "答案不能为空");
		}
		String[] parts = q.subQuestions.size() > 1 ? text.split("\\|", -1) : new String[] { text };
		if (parts.length != q.subQuestions.size()) {
			throw new Fail(CODE_REFUSED, "答案与小题数不符");
		}
		AnswerRec a = new AnswerRec();
		a.questionId = quizId;
		a.answer = text;
		a.costSeconds = costSeconds;
		a.result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			a.result[i] = grade(q.subQuestions.get(i), parts[i].trim());
		}
		answers(u.userId).put(quizId, a);
		return a;
	}

	/** 1 right, 0 wrong, 2 not graded (a short-answer quiz, type 25). */
	private static int grade(SubQuizRec s, String given) {
		switch (s.baseQuestionType) {
		case 25:
			return 2;
		case 20:
			return given.equalsIgnoreCase(s.answer.trim()) ? 1 : 0;
		default:
			return letters(given).equals(letters(s.answer)) ? 1 : 0;
		}
	}

	private static String letters(String answer) {
		char[] c = answer.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	private static boolean isRight(int[] result) {
		for (int r : result) {
			if (r == 0) {
				return false;
			}
		}
		return true;
	}

	/** The user's favourites, in marking order, of a catalog (0: all), at most count (<= 0: all). */
	private List<Integer> favourites(UserRec u, int catalogId, int count) {
		List<Integer> ids = new ArrayList<Integer>(set(mMarks, u.userId));
		if (catalogId != 0) {
			ids.retainAll(quizzesUnder(catalog(catalogId).id));
		}
		return count > 0 && ids.size() > count ? ids.subList(0, count) : ids;
	}

	/** The catalogs holding the user's favourites, QuestionCount being how many are favoured there. */
	private List<JsonObject> favourCatalogs(UserRec u) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (CatalogRec c : mSeed.catalogs) {
			int n = 0;
			for (int id : set(mMarks, u.userId)) {
				n += quiz(id).catalogId == c.id ? 1 : 0;
			}
			if (n > 0) {
				JsonObject o = mGson.toJsonTree(c).getAsJsonObject();
				o.addProperty("ChildCount", 0);
				o.addProperty("QuestionCount", n);
				r.add(o);
			}
		}
		return r;
	}

	/** One note a user and quiz: a new one replaces the old. */
	private boolean saveNote(UserRec u, int quizId, String content) {
		quiz(quizId);
		content = content.trim();
		if (content.isEmpty() || content.length() > 200) {
			throw new Fail(CODE_REFUSED, content.isEmpty() ? "笔记内容不能为空" : "笔记不能超过200字");
		}
		for (int i = mNotes.size() - 1; i >= 0; i--) {
			if (mNotes.get(i).userId == u.userId && mNotes.get(i).questionId == quizId) {
				mNotes.remove(i);
			}
		}
		NoteRec n = new NoteRec();
		n.questionId = quizId;
		n.userId = u.userId;
		n.nickName = u.nickName;
		n.content = content;
		n.createTime = System.currentTimeMillis();
		mNotes.add(n);
		return true;
	}

	/** The user's own note of a quiz, or the others' notes, newest first, at most count (<= 0: all). */
	private JsonArray notes(UserRec u, int quizId, boolean own, int count) {
		JsonArray r = new JsonArray();
		for (int i = mNotes.size() - 1; i >= 0 && (count <= 0 || r.size() < count); i--) {
			NoteRec n = mNotes.get(i);
			if (n.questionId == quizId && (n.userId == u.userId) == own) {
				JsonObject o = mGson.toJsonTree(n).getAsJsonObject();
				o.remove("UserId");
				o.addProperty("CreateTime", "/Date(" + n.createTime + "+0800)/");
				r.add(o);
			}
		}
		return r;
	}

	// ---- papers

	private PaperRec paper(int id) {
		for (PaperRec p : mSeed.papers) {
			if (p.id == id) {
				return p;
			}
		}
		throw new Fail(CODE_REFUSED, "试卷不存在：" + id);
	}

	private PaperState paperState(UserRec u, int paperId) {
		String key = u.userId + ":" + paperId;
		if (!mPaperStates.containsKey(key)) {
			mPaperStates.put(key, new PaperState());
		}
		return mPaperStates.get(key);
	}

	/** A page of a bank's papers (area and year 0: any), each with the user's status. */
	private JsonObject papers(UserRec u, Map<String, List<String>> p) {
		List<PaperRec> all = new ArrayList<PaperRec>();
		for (PaperRec paper : mSeed.papers) {
			if (paper.bankId == num(p, "bankId") && (num(p, "areaId") == 0 || paper.areaIds.contains(num(p, "areaId")))
					&& (num(p, "year") == 0 || paper.year == num(p, "year"))) {
				all.add(paper);
			}
		}
		List<PaperRec> items = page(all, num(p, "pageIndex"), num(p, "pageSize"));
		JsonArray status = new JsonArray();
		for (PaperRec paper : items) {
			JsonObject o = new JsonObject();
			o.addProperty("PaperId", paper.id);
			o.addProperty("Status", paperState(u, paper.id).status);
			status.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("Items", mGson.toJsonTree(items));
		r.addProperty("TotalCount", all.size());
		r.add("UserStatus", status);
		return r;
	}

	/** isBegin resets (status 1), isCommit hands in and grades (status 2), else userAnswers are saved. */
	private Object savePaper(UserRec u, PaperRec paper, Map<String, List<String>> p) {
		PaperState st = paperState(u, paper.id);
		if ("true".equals(str(p, "isBegin"))) {
			st.status = 1;
			st.answers.clear();
			st.statistics = null;
			return true;
		}
		if (st.status == 0) {
			throw new Fail(CODE_REFUSED, "试卷尚未开始作答");
		}
		if ("true".equals(str(p, "isCommit"))) {
			st.status = 2;
			return st.statistics = statistics(paper, st);
		}
		if (st.status == 2) {
			throw new Fail(CODE_REFUSED, "试卷已交卷，不能再提交答案");
		}
		List<UserAnswer> given = new Gson().fromJson(str(p, "userAnswers"), new TypeToken<List<UserAnswer>>() {
		}.getType());
		for (UserAnswer ua : Seed.list(given)) {
			boolean inPaper = false;
			for (PartRec part : paper.paperPart) {
				inPaper |= part.questionIds.contains(ua.quizId);
			}
			if (!inPaper) {
				throw new Fail(CODE_REFUSED, "题目不属于该试卷：" + ua.quizId);
			}
			st.answers.put(ua.quizId, answer(u, ua.quizId, ua.answers == null ? "" : ua.answers, ua.costTime));
		}
		return true;
	}

	/** The score (each part's score shared by its quizzes) and the quizzes answered wrong. */
	private JsonObject statistics(PaperRec paper, PaperState st) {
		float score = 0;
		JsonArray wrong = new JsonArray();
		for (PartRec part : paper.paperPart) {
			for (int id : part.questionIds) {
				AnswerRec a = st.answers.get(id);
				if (a != null && isRight(a.result)) {
					score += part.totalScore / part.questionIds.size();
				} else if (a != null) {
					wrong.add(id);
				}
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("PaperId", paper.id);
		r.addProperty("Score", score);
		r.addProperty("TotalScore", paper.totalScore);
		r.add("WrongQuestionIds", wrong);
		return r;
	}

	// ---- the update's download: a small zip standing for the APK

	private static byte[] apk() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("Stand-in for the app's update package.".getBytes(StandardCharsets.UTF_8));
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers

	private Map<Integer, Integer> joins(int userId) {
		if (!mJoins.containsKey(userId)) {
			mJoins.put(userId, new HashMap<Integer, Integer>());
		}
		return mJoins.get(userId);
	}

	private Map<Integer, AnswerRec> answers(int userId) {
		if (!mAnswers.containsKey(userId)) {
			mAnswers.put(userId, new LinkedHashMap<Integer, AnswerRec>());
		}
		return mAnswers.get(userId);
	}

	private static Set<Integer> set(Map<Integer, Set<Integer>> map, int userId) {
		if (!map.containsKey(userId)) {
			map.put(userId, new LinkedHashSet<Integer>());
		}
		return map.get(userId);
	}

	/** The query's and the form body's parameters (UTF-8); a name may come more than once. */
	private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
		Map<String, List<String>> p = new HashMap<String, List<String>>();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query != null ? query : "") + "&" + form).split("&")) {
			if (!part.isEmpty()) {
				String[] kv = part.split("=", 2);
				String key = URLDecoder.decode(kv[0], "UTF-8");
				if (!p.containsKey(key)) {
					p.put(key, new ArrayList<String>());
				}
				p.get(key).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return p;
	}

	private static String str(Map<String, List<String>> p, String key) {
		return p.containsKey(key) ? p.get(key).get(0) : "";
	}

	private static int num(Map<String, List<String>> p, String key) {
		List<Integer> ids = ints(p, key);
		return ids.isEmpty() ? 0 : ids.get(0);
	}

	/** Every value of the name; a value may also list several numbers parted by commas. */
	private static List<Integer> ints(Map<String, List<String>> p, String key) {
		List<Integer> r = new ArrayList<Integer>();
		for (String v : p.containsKey(key) ? p.get(key) : Collections.<String>emptyList()) {
			for (String n : v.split(",")) {
				try {
					if (!n.trim().isEmpty()) {
						r.add(Integer.parseInt(n.trim()));
					}
				} catch (NumberFormatException e) {
					throw new Fail(CODE_REFUSED, "参数 " + key + " 不是数字：" + v);
				}
			}
		}
		return r;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A refusal: its code and message go into the envelope (404: no such path). */
	private static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
