/*
 * Holds the string constants for talking to the server: the update API root in API, request
 * parameter names in Fields, header names in its nested Header class, and endpoint paths in
 * Commands. API is a plain static field that stays null until Config.init assigns it. The nested
 * classes are inner classes, but their members are compile-time constants, so code reads them
 * statically, e.g. Protocol.Commands.GET_PAPER_LIST, with no instance. Paths containing %d are
 * format templates that need one integer before use; the others are literal.
 */
package com.up91.android.domain.config;

/**
 * 网络协议定义
 * 
 */
public class Protocol {
	/**
	 * 推广云（应用更新）API根地址：RAW_API/UPTATE_API_VERSION，由 Config.init 设置
	 */
	public static String API;

	/**
	 * Several constants here carry the same string: QUESTION_COUNT, FAVOR_COUNT,
	 * BOOKSHELF_RECOMMEND_COUNT and NOTE_COUNT are all "count". They are still separate constants,
	 * so editing one leaves the others unchanged.
	 */
	public final class Fields {

		/** 公共属性 */
		public static final String PLAT_CODE = "platCode";
		public static final String PACKAGE_ID = "coursePackageId";
		public static final String CLIENT_ID = "client_id";
		public static final String CLIENT_SECRET = "client_secret";
		public static final String ORGAN_ID = "organId";
		public static final String COURSE_ID = "courseIds";
		public static final String USERKEY = "userKey";
		public static final String BANK_ID = "bankId";
		public static final String PAPER_ID = "paperId";
		public static final String QUESTION_ID = "questionId";
		public static final String PAPER_COMMIT = "isCommit";
		public static final String PAPER_BEGIN = "isBegin";
		public static final String QUESTION_COUNT = "count";
		public static final String CATALOG_ID = "catalogId";
		public static final String QUESTION_RESULT_MODE = "resultMode";
		public static final String PAPER_USERANSWERS = "userAnswers";
		public static final String PAPER_IDS = "paperIds";
		public static final String COST_SECONDS = "costSeconds";
		public static final String ANSWERS = "answers";
		public static final String QUESTION_IDS = "questionIds";
		public static final String FAVOR_COUNT = "count";
		
		/** 本地教育服务器公共属性 */
		public static final String UID = "uid";

		/** Edge web服务器公共属性 */
		public static final String GRANT_TYPE = "grant_type";
		public static final String OAUTH_USER_NAME = "username";
		public static final String OAUTH_PASSWORD = "password";
		/**
		 * Camel-case "accessToken", unlike the snake-case "access_token" key used for third-party
		 * login below.
		 */
		public static final String ACCESS_TOKEN = "accessToken";
		public static final String OPENID = "openid";
		
		/** GatherExam通用属性 */
		public static final String SOURCE = "source";
		public static final String TERMINAL = "terminal";
		
		/**
		 * Same values as the bookshelf and paper-filter paging keys further down.
		 */
		public static final String PAGE_INDEX = "pageIndex";
		public static final String PAGE_SIZE = "pageSize";
		
		/** 书架通用属性 */
		public static final String BOOKSHELF_RECOMMEND_COUNT = "count";
		public static final String BOOKSHELF_SEARCH_KEYWORD = "keyword";
		public static final String BOOKSHELF_SEARCH_TRADEID = "tradeId";
		public static final String BOOKSHELF_SEARCH_SORTBY = "sortBy";
		public static final String BOOKSHELF_SEARCH_PRICERANGE = "priceRange";
		public static final String BOOKSHELF_SEARCH_PAGEINDEX = "pageIndex";
		public static final String BOOKSHELF_SEARCH_PAGESIZE = "pageSize";
		
		
		/** Feedback */
		public static final String FEEDBACK_CONTENT = "content";
		public static final String FEEDBACK_CONTACT = "contact";

		/** 笔记 */
		public static final String NOTE_CONTENT = "content";
		public static final String NOTE_COUNT = "count";
		public static final String NOTE_USER_ID = "noteUserId";

		/** 筛选paper */
		public static final String PAPER_FILTER_BANKID = "bankId";
		/**
		 * PAPER_FILTER_BANKID repeats the "bankId" value of BANK_ID above.
		 */
		public static final String PAPER_FILTER_AREAID = "areaId";
		public static final String PAPER_FILTER_YEAR = "year";
		public static final String PAPER_FILTER_PAGEINDEX = "pageIndex";
		public static final String PAPER_FILTER_PAGESIEZE = "pageSize";

		/** 获取留言数据字段 */
		public static final String MSG_ID = "msgId";
		public static final String USER_NAME = "userName";
		public static final String NICK_NAME = "nickName";
		public static final String MSG_HASREAD = "hasRead";
		

		/** 第三方登陆 */
		public static final String SINA_QQ_ACCESS_TOKEN = "access_token";
		public static final String QQ_OAUTH_CONSUMER_KEY = "oauth_consumer_key";
		/**
		 * Same "tradeId" value as BOOKSHELF_SEARCH_TRADEID.
		 */
		public static final String TRADE_ID = "tradeId";
		public static final String SIGN_NAME = "signName";
		
		
		public static final String IMG_URL = "picUrls";

		/**
		 * Nested inside Fields, so these are reached as Protocol.Fields.Header.
		 */
		public final class Header {
			public static final String APP_ID = "AppId";
			public static final String CHANNEL = "Channel";
			public static final String TAG = "Tag";
			public static final String VERSION_CODE = "VersionCode";
			public static final String IMEI = "Imei";
			public static final String OS_VERSION = "OsVersion";
			public static final String NET_TYPE = "NetType";
			public static final String CATEGORY = "Category";
			public static final String APN_TYPE = "ApnType";
			public static final String COURSE_ID = "CourseId";
			public static final String ACTION = "Action";
			/**
			 * Spelled "Platcode", while the request parameter Fields.PLAT_CODE is "platCode".
			 */
			public static final String PLAT_CODE = "Platcode";
			public static final String VALUE = "value";
		}

	}

	/**
	 * Every path here starts with "/"; for a template, String.format(GET_FAVOR_STATISTICS, 7)
	 * gives "/7/mark/catalogstat/list".
	 */
	public class Commands {
		
		public static final String GET_USER_COURSES="/course/my";
		public static final String GET_COURSEPACKAGE = "/coursepackage/get";
		

		public static final String REGISTER = "/user/register";
		/**
		 * GET_COURSE and GET_TRADE put the integer as the first segment, e.g. 5 gives
		 * "/5/course/trade".
		 */
		public static final String GET_COURSE = "/%d/course/trade";
		public static final String GET_TRADE = "/%d/trade/list";

		public static final String GET_COURSE_LIST = "/course/list";
		public static final String GET_COURSE_TRADELIST = "/course/tradelist";
		public static final String GET_USER_INFO = "/user/me";
		/**
		 * All four /oauth2 paths, including the TV, third-party and renewal ones, take no format
		 * argument.
		 */
		public static final String GET_ACCESS_TOKEN = "/oauth2/access_token";
		public static final String GET_TV_ACCESS_TOKEN = "/oauth2/vocedu_accesstoken";
		public static final String THIRD_LOGIN = "/oauth2/third_accesstoken";
		public static final String RENEW_ACCESS_TOKEN = "/oauth2/renewal";


		public static final String JOIN_COURSE = "/course/join";
		/**
		 * Each mark path takes a leading integer; FAVOR_BATCH and DISFAVOR_BATCH differ only in
		 * the last segment, savebatch versus remove.
		 */
		public static final String FAVOR = "/%d/mark/save";
		public static final String FAVOR_BATCH = "/%d/mark/savebatch";
		public static final String DISFAVOR_BATCH = "/%d/mark/remove";
		public static final String GET_FAVOR_STATE_BATCH = "/%d/mark/result";
		public static final String GET_FAVOR_STATISTICS = "/%d/mark/catalogstat/list";

		public static final String GET_FAVOR_QUESTION_ID_BY_CATALOG = "/%d/mark/list";
		public static final String GET_QUESTION_LIST = "/%d/question/list";

		public static final String GET_QUESTION_IDS = "/%d/usercatalog/question/list";

		public static final String GET_CATALOG_STATISTICS = "/%d/usercatalog/questiontype/list";

		public static final String GET_CATALOG_LIST = "/%d/usercatalog/list";
	

		public static final String FEEDBACK = "/%d/feedback/save";
		

		/**
		 * All four note paths take one integer, e.g. 3 gives "/3/note/list" for LIST_MY_NOTE.
		 */
		public final static String LIST_OTHERS_NOTE = "/%d/note/other/list";
		public final static String DIGG_OTHERS_NOTE = "/%d/note/digg";
		public final static String LIST_MY_NOTE = "/%d/note/list";
		public final static String SUBMIT_MY_NOTE = "/%d/note/save";

		/**
		 * This message and course group has no placeholder and is used as written.
		 */
		public static final String GET_MSG = "/message/list";
		public static final String HAS_JOINED = "/course/hasjoined";
		public static final String GET_COURSE_SEARCH = "/course/search";
		public static final String GET_COURSE_RECOMMEND = "/course/recommend";
		public static final String READ_MSG = "/message/read";

		public static final String GET_BANK_TYPE = "/%d/course/module/list";
		public static final String GET_PAPER_LIST = "/%d/paper/list";
		/**
		 * GET_PAPER ends in "simulate", not "get"; its name does not match the last segment.
		 */
		public static final String GET_PAPER = "/%d/paper/simulate";

		public final static String PAPER_RANKING = "/%d/paper/rank";
		public final static String PAPER_USER_ANSWER = "/%d/paper/useranswer";
		public final static String PAPER_SAVE = "/%d/paper/save";
		public final static String PAPER_STATISTICS = "/%d/paper/statistics";

		/** 提交答案 */
		public final static String SUBMIT_ANSWER = "/%d/answer/save";
		/**
		 * SUBMIT_ANSWER and GET_ANSWERS differ only in the last segment, save versus list.
		 */
		public final static String GET_ANSWERS = "/%d/answer/list";

		public static final String THIRD_BIND = "/%d/user/thirdbind";
		
		
		/**
		 * GET_IMG and the evaluation paths below take no integer.
		 */
		public static final String GET_IMG = "/pic/get";
		
		// 评价
		public static final String GET_EVALUATE_LIST = "/evaluate/list";
		public static final String GET_EVALUATE_MINE = "/evaluate/mine";
		public static final String EVALUATE_PUBLISH = "/evaluate/publish";
	}

}
