/*
 * Models a course as Gson parses it from the server, and keeps the app's record of the current
 * course. Static methods fetch course lists, which are cached on disk and in memory, and join or
 * check a course on the server; on success they set that course on the current User. The current
 * course id, name and organization name are stored in preferences under keys suffixed with the
 * current user's id. init(Context) must run before any preference-backed call, and
 * notifyCourseChanged calls the registered listeners in registration order.
 */
package com.up91.android.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.HeaderParams;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.cache.CacheBuilder;
import com.up91.common.android.cache.ICache;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.exception.OperationFailException;
import com.up91.common.android.exception.ResultException;
import com.up91.common.android.helper.SPrefHelper;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课程信息
 * 
 */
public class Course implements Serializable {
	/** 缓存文件名 */
	private static final String CACHE_NAME = "Course";
	/** 偏好设置文件名 */
	private static final String COURSE = "course";
	/** 本地缓存课程的key */
	public static final String CURR_COURSE_ID = "currentCourseId";
	/** 本地缓存课程名称的key */
	public static final String CURR_COURSE_NAME = "currentCourseName";
	/** 本地缓存机构名称的key */
	public static final String CURR_ORGAN_NAME = "currentOrganName";
	/** 序列化ID */
	private static final long serialVersionUID = 1L;
	/** 本地偏好设置辅助类 */
	private static SPrefHelper sp;
	/** 缓存 */
	private static final ICache<String, List<Course>> sCache;
	static {
		// A memory size of 1 is enough because the only key used here is COURSE.
		sCache = new CacheBuilder<String, List<Course>>()
				.setCacheName(CACHE_NAME)
				.setDiskPath(Config.CACHE_PATH)
				.setMemMaxSize(1)
				.setType(CacheBuilder.CacheType.DEFAULT_L2).create();
	}
	/**
	 * A LinkedHashSet ignores a listener added twice and calls listeners in the order they were
	 * first registered.
	 */
	private static Set<OnCourseChangedListener> sOnCourseChangedListeners = new LinkedHashSet<Course.OnCourseChangedListener>();

	/**
	 * 课程改变监听者
	 * 
	 */
	public interface OnCourseChangedListener {
		public void onCourseChanged();
	}

	/**
	 * 注册课程改变监听者
	 * 
	 * @param listener
	 * @return
	 */
	public static boolean registerOnCourseChangedListener(
			OnCourseChangedListener listener) {
		return sOnCourseChangedListeners.add(listener);

	}

	/**
	 * 取消课程改变监听者
	 * 
	 * @param listener
	 * @return
	 */
	public static boolean unregisterOnCourseChangedListener(
			OnCourseChangedListener listener) {
		return sOnCourseChangedListeners.remove(listener);
	}

	/**
	 * 通知课程发生改变
	 */
	public static void notifyCourseChanged() {
		for (OnCourseChangedListener listener : sOnCourseChangedListeners) {
			listener.onCourseChanged();
		}
	}

	/**
	 * 初始化本地偏好设置辅助类
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Must run before saveCurrentCourse and the preference-backed getCurr methods; after
		// reset() those calls fail until init runs again.
		sp = new SPrefHelper(context, COURSE);
	}

	/**
	 * 重置本地偏好设置辅助类
	 */
	public static void reset() {
		sp = null;
	}

	private static SPrefHelper getSP() {
		return sp;
	}

	@SerializedName("Id")
	private int id;
	@SerializedName("Title")
	private String title;
	@SerializedName("Logo")
	private String logoAddress;
	@SerializedName("Price")
	private float price;
	@SerializedName("OrganId")
	private int organId;
	@SerializedName("OrganTitle")
	private String organName;
	@SerializedName("NeedAudit")
	private boolean isAudit;
	@SerializedName("Description")
	private String description;
	/**
	 * Not mapped from server JSON; only the constructor and setValid set it.
	 */
	private boolean isValid;

	public Course(int id, boolean isValid) {
		super();
		this.id = id;
		this.isValid = isValid;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogoAddress() {
		return logoAddress;
	}

	public float getPrice() {
		return price;
	}

	public int getOrganId() {
		return organId;
	}

	public String getOrganName() {
		return organName;
	}

	public boolean isAudit() {
		return isAudit;
	}

	/**
	 * 课程选择状态
	 */
	static enum JoinStatus {
		// 选择状态 1 未加入此课程；3 加入成功
		NOT_JOINED(1, "未加入此课程"), JOINED(3, "加入成功");

		public int code;
		public String msg;

		private JoinStatus(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		/**
		 * Unknown codes, e.g. 5, fall back to NOT_JOINED.
		 */
		public static JoinStatus getJoinStatus(int code) {
			for (JoinStatus status : JoinStatus.values()) {
				if (status.code == code) {
					return status;
				}
			}
			return NOT_JOINED;
		}
	}

	/**
	 * 课程开通状态
	 */
	static enum OpenStatus {
		// 激活返回数据1:激活失败无效,2:成功并已经激活(待审核),3:成功并已经激活
		INVALID(1, "加入错误，课程不可用。"), VALIDATING(2, "已经加入，待审核"), JOINED(3, "加入成功");

		public int code;
		public String msg;

		private OpenStatus(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		/**
		 * Unknown codes fall back to INVALID, so a reply without JoinStatus (read as 1) and any
		 * unlisted code both fail activation.
		 */
		public static OpenStatus getOpenStatus(int code) {
			for (OpenStatus value : OpenStatus.values()) {
				if (value.code == code) {
					return value;
				}
			}
			return INVALID;
		}
	}

	/**
	 * 获取课程列表
	 * 
	 * @param isLoadFromRemote
	 *            是否从服务端拉取，否则从缓存获取
	 * @return 课程列表
	 */
	public static List<Course> getCourses(boolean isLoadFromRemote) {
		List<Course> list = null;
		// When isLoadFromRemote is false, the cache is used, and the server is asked only when the
		// cache holds nothing.
		if (isLoadFromRemote) {
			list = loadFromRemote();
		} else {
			list = sCache.get(COURSE);
			if (list == null) {
				list = loadFromRemote();
			}
		}
		return list;
	}

	/**
	 * 从远程服务器获取课程信息
	 * 
	 * @return
	 * @throws OperationFailException
	 */
	private static List<Course> loadFromRemote() throws OperationFailException {
		// Requests only the configured course id. A null parse result throws before the cache is
		// overwritten.
		List<Course> list = loadCourses(new int[] { Config.getId() });
		if (list == null) {
			throw new OperationFailException();
		}
		sCache.put(COURSE, list);
		return list;
	}

	/**
	 * 从远程服务器获取课程信息
	 * 
	 * @param courseIds
	 * @return
	 */
	public static List<Course> loadCourses(int[] courseIds) {
		Params params = new Params();
		// Adds the courseIds key once per id, so an empty array sends no ids.
		for (int i = 0; i < courseIds.length; i++) {
			params.put("courseIds", courseIds[i]);
		}
		String result = UPServer.getServer().doPost("/course/list", params);

		TypeToken<List<Course>> typeToken = new TypeToken<List<Course>>() {
		};

		// A null or empty reply makes Gson return null, which loadFromRemote turns into
		// OperationFailException.
		return new Gson().fromJson(result, typeToken.getType());
	}

	/**
	 * 课程加入验证，使用当前课程ID加入，如果加入成功，会设置当前课程。
	 * 
	 * @return
	 * @throws BizException
	 */
	public static boolean autoAcitvate() {
		boolean isSucc = false;
		int id = getCurrID();
		// An id of 0 means no course is selected, and the method returns false without sending a
		// request.
		if (id != 0) {
			isSucc = activate(id);
			if (isSucc) {
				// activate either returns true or throws, so reaching here means the course was
				// joined; the stored name and organization are written back unchanged along with
				// the id.
				saveCurrentCourse(id, getCurrName(), getCurrOrganName());
				isSucc = true;
			}
		}
		return isSucc;
	}

	public static boolean activate(int id) throws BizException {
		Params params = new Params();
		params.put("courseIds", id);
		params.put("platCode", Config.ORIGIN);
		Params headerParams = new Params();
		headerParams.put("Category", HeaderParams.Category.course);
		headerParams.put("Action", HeaderParams.Action.open);
		headerParams.put("value", id);
		String result = UPServer.getServer().doPost("/course/join", params,
				headerParams);
		try {
			// 激活返回数据1:激活失败无效 ,2:成功并已经激活(待审核),3:成功并已经激活
			JSONArray jArray = new JSONArray(result);
			// A missing JoinStatus defaults to 1, which maps to INVALID. A code of 2 maps to
			// VALIDATING and throws BizException with its message.
			int code = jArray.getJSONObject(0).optInt("JoinStatus", 1);
			OpenStatus status = OpenStatus.getOpenStatus(code);
			if (OpenStatus.JOINED == status) {
				User.getUser().setCourse(new Course(id, true));
				return true;
			} else {
				throw new BizException(status.msg);
			}
		} catch (JSONException e) {
			// Parse errors, including an array with no element at index 0, fall through to the
			// ResultException below.
			e.printStackTrace();
		}
		throw new ResultException("服务端返回数据解析失败");
	}

	public void activateCourse() {
		// Unlike autoAcitvate, this saves the instance's own title and organName rather than the
		// stored ones.
		if (id != 0) {
			if (activate(id)) {
				saveCurrentCourse(id, title, organName);
			}
		}
	}

	/**
	 * 获取课程选择状态，如果状态OK，将设为当前课程
	 * 
	 * @param id
	 * @return {@code true} OK
	 * @throws BizException
	 *             状态不OK，包含错误信息
	 */
	public static boolean checkJoinStatus(int id) throws BizException {
		Params params = new Params();
		params.put("courseIds", id);
		String result = UPServer.getServer().doPost("/course/hasjoined", params);
		try {
			JSONArray jArray = new JSONArray(result);
			// Read the same way as in activate but against JoinStatus: only 3 succeeds, and
			// anything else, a missing field included, throws BizException.
			int code = jArray.getJSONObject(0).optInt("JoinStatus", 1);
			JoinStatus js = JoinStatus.getJoinStatus(code);
			if (JoinStatus.JOINED == js) {
				User.getUser().setCourse(new Course(id, true));
				return true;
			} else {
				throw new BizException(js.msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		throw new ResultException("服务端返回数据解析失败");
	}

	/**
	 * 验证课程状态，使用当前课程ID验证。
	 * 
	 * @return {@code true} 状态OK
	 */
	public static boolean autoVerify() {
		boolean isSucc = false;
		int id = getCurrID();
		if (id != 0) {
			// checkJoinStatus throws when the course is not joined, so false is returned only for
			// an id of 0.
			isSucc = checkJoinStatus(id);
		}
		return isSucc;
	}

	/**
	 * 根据当前用户生成key
	 * 
	 * @param key
	 * @return
	 */
	private static String generateKey(String key) {
		User user = User.getUser();
		// User id 42 gives "currentCourseId_42"; with no current user the suffix is 0, so each
		// user keeps a separate current course.
		return key + "_" + (user != null ? user.getUserId() : 0);
	}

	/**
	 * 保存当前课程
	 * 
	 * @param id
	 * @param name
	 * @param organName
	 */
	public static void saveCurrentCourse(int id, String name, String organName) {
		getSP().put(generateKey(CURR_COURSE_ID), id);
		getSP().put(generateKey(CURR_COURSE_NAME), name);
		getSP().put(generateKey(CURR_ORGAN_NAME), organName);
	}

	/**
	 * 是否已选择课程
	 * 
	 * @return
	 */
	public static boolean hasSelectedCourse() {
		// A stored or configured id of 0 is treated as no selection.
		return getCurrID() != 0;
	}

	/**
	 * 获取当前课程ID
	 * 
	 * <p>
	 * 非包版本、非电大版本、非书架版本直接使用配置的课程ID，<br/>
	 * 其余版本从本地偏好设置读取当前课程ID
	 * 
	 * @return 当前课程ID
	 */
	public static int getCurrID() {
		if (!Config.isPacket() && !Config.isTvUniversityVersion()
				&& !Config.isBookShelfVersion()) {
			return Config.getId();
		}
		// The key depends on the user at call time, so switching User changes which stored course
		// is read.
		return getSP().getInt(generateKey(CURR_COURSE_ID));
	}

	/**
	 * 获取当前课程名称
	 * 
	 * @return 当前课程名称
	 */
	public static String getCurrName() {
		return getSP().getString(generateKey(CURR_COURSE_NAME));
	}

	/**
	 * 获取当前课程所属机构名称
	 * 
	 * @return 当前课程所属机构名称
	 */
	public static String getCurrOrganName() {
		return getSP().getString(generateKey(CURR_ORGAN_NAME));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Course course = (Course) o;

		// Equality and hashCode use only id, so two courses with the same id but different titles
		// count as equal in sets and maps.
		if (id != course.id)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "Course [id=" + id + ", title=" + title + ", logoAddress="
				+ logoAddress + ", price=" + price + ", oranId=" + organId
				+ ", organName=" + organName + ", isAudit=" + isAudit
				+ ", description=" + description + "]";
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
}
