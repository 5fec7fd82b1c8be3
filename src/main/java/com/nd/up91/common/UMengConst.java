/*
 * Event-name constants grouped by screen: guest start, the select dialog, login and registration,
 * the main page and course center, quiz modes and navigation, mock-paper filters and submit, quit
 * and pause choices, the subscription center, and the more and settings panes. A nested Duration
 * interface holds timing names. Each value is the same text as its field name. A class that
 * implements this interface can use the names without qualifying them.
 */
package com.nd.up91.common;

public interface UMengConst {
	/**
	 * guest login
	 */
	public final static String GUEST_BOOT_PACKAGE = "GUEST_BOOT_PACKAGE"; // 游客登录后题库
	/**
	 * These guest start-up names match USER_BOOT_PACKAGE and USER_BOOT_COURSE further down; the
	 * prefix tells a guest session from a logged-in one.
	 */
	public final static String GUEST_BOOT_COURSE = "GUEST_BOOT_COURSE"; // 游客登录后课程

	// select dialog
	public final static String DLG_SELECT_LOGIN = "DLG_SELECT_LOGIN";
	public final static String DLG_SELECT_CANCLE = "DLG_SELECT_CANCLE";

	/**
	 * user login & register
	 */
	// home
	public final static String USER_SELECT_BEGIN = "USER_SELECT_BEGIN"; // 选择课程开始学习
	/**
	 * The login and register screens each have their own BIND, REGISTER and ROLLBACK names, so the
	 * same button can be told apart by the screen it was pressed on.
	 */
	public final static String USER_SELECT_SWITCH = "USER_SELECT_SWITCH"; // 切换登录方式
	public final static String USER_LOGIN_BIND = "USER_LOGIN_BIND"; // 绑定按钮
	public final static String USER_LOGIN_REGISTER = "USER_LOGIN_REGISTER"; // 注册按钮
	public final static String USER_LOGIN_LOGIN = "USER_LOGIN_LOGIN"; // 登录按钮
	public final static String USER_LOGIN_SINA = "USER_LOGIN_SINA"; // 新浪登录
	public final static String USER_LOGIN_QQ = "USER_LOGIN_QQ"; // QQ登录
	public final static String USER_LOGIN_ROLLBACK = "USER_LOGIN_ROLLBACK";
	public final static String USER_REGISTER_BIND = "USER_REGISTER_BIND"; // 绑定按钮
	public final static String USER_REGISTER_REGISTER = "USER_REGISTER_REGISTER"; // 注册按钮
	public final static String USER_REGISTER_ROLLBACK = "USER_REGISTER_ROLLBACK";
	public final static String USER_REGISTER_SUCCESS = "USER_REGISTER_SUCCESS"; // 用户注册成功
	//登陆成功
	public final static String USER_LOGIN_SUCCESS = "USER_LOGIN_SUCCESS"; // 用户登录成功
	
	/**
	 * course
	 */
	// home 
	public final static String USER_BOOT_PACKAGE = "USER_BOOT_PACKAGE"; // 用户登录后题库
	public final static String USER_BOOT_COURSE = "USER_BOOT_COURSE"; // 用户登录后课程
	/**
	 * The MAIN_SELECT names below cover the entries of the main page, one per module or entry.
	 */
	public final static String USER_MAIN_CONTINUE = "USER_MAIN_CONTINUE";//开始学习按钮
	public final static String SPEC_SWITCH_BANK_TYPE = "SPEC_SWITCH_BANK_TYPE";//选择“进行中、我的、管理员”题库
	public final static String MAIN_SELECT_COURSE = "MAIN_SELECT_COURSE"; //课程中心
	public final static String MAIN_SELECT_RECOMMEND = "MAIN_SELECT_RECOMMEND"; //自适应模块
	public final static String MAIN_SELECT_SPEC = "MAIN_SELECT_SPEC"; //专项练习模块
	public final static String MAIN_SELECT_PAPER = "MAIN_SELECT_PAPER"; //模拟考场模块
	public final static String MAIN_SELECT_FAVOR = "MAIN_SELECT_FAVOR"; //错题收藏模块
	public final static String MAIN_SELECT_TRADE = "MAIN_SELECT_TRADE"; //网页交易
	public final static String MAIN_SELECT_MSG = "MAIN_SELECT_MSG"; //通知消息
	public final static String MAIN_SELECT_RECENT = "MAIN_SELECT_RECENT"; //最近学习
	public final static String MAIN_SELECT_MORE = "MAIN_SELECT_MORE"; //更多

	//开通课程
	public final static String MAIN_COURSE_OPEN="MAIN_COURSE_OPEN";
	//关闭课程
	public final static String MAIN_COURSE_CLOSE="MAIN_COURSE_CLOSE";
	// recommend
	public final static String COURSE_RECOMMEND_SELECT = "COURSE_RECOMMEND_SELECT"; // 选择科目
	public final static String COURSE_RECOMMEND_CONFIRM = "COURSE_RECOMMEND_CONFIRM"; // 个性化服务开始答题
	
	/**
	 *course center 
	 */
	public final static String COURSE_CENTER_MESSAGE="COURSE_CENTER_MESSAGE";//通知消息
	/**
	 * The course-center names cover list edits (add, delete, move), entering a course, and the two
	 * ways into edit mode: click or long press.
	 */
	public final static String COURSE_CENTER_ADD = "COURSE_CENTER_ADD"; // 我的课程添加
	public final static String COURSE_CENTER_DELETE = "COURSE_CENTER_DELETE"; // 我的课程删除
	public final static String COURSE_CENTER_ENTER= "COURSE_CENTER_ENTER"; // 课程介绍
	public final static String COURSE_CENTER_ENTER_SUCCESS= "COURSE_CENTER_ENTER_SUCCESS"; // 进入
	public final static String COURSE_CENTER_EDIT_CLICK= "COURSE_CENTER_EDIT_CLICK"; // 编辑状态
	public final static String COURSE_CENTER_EDIT_LONGCLICK= "COURSE_CENTER_EDIT_LONGCLICK"; // 长按进入编辑状态
	public final static String COURSE_CENTER_MOVE= "COURSE_CENTER_MOVE"; //编辑状态下移动
	//返回主页
	public final static String HOMEPAGE_BACK="HOMEPAGE_BACK";
	//课程详情
	public final static String HOMEPAGE_ENTER_BRIEF="HOMEPAGE_ENTER_BRIEF";
	//课程中心更多
	public final static String COURSE_CENTER_MORE="COURSE_CENTER_MORE";
	/**
	 * Quiz
	 */
	// mode
	public final static String SPEC_MODE_PRACTICE = "SPEC_MODE_PRACTICE";// 专项－答题
	/**
	 * Mode names join a section prefix (SPEC, PAPER, FAVOR) with a mode suffix (PRACTICE, READING,
	 * TEST); only PAPER has TEST.
	 */
	public final static String SPEC_MODE_READING = "SPEC_MODE_READING";// 专项－阅读
	public final static String PAPER_MODE_TEST = "PAPER_MODE_TEST";// 模考－考试
	public final static String PAPER_MODE_PRACTICE = "PAPER_MODE_PRACTICE";// 模考－答题
	public final static String FAVOR_MODE_PRACTICE = "FAVOR_MODE_PRACTICE";// 收藏－答题
	public final static String FAVOR_MODE_READING = "FAVOR_MODE_READING";// 收藏－阅读
	// pause
	public final static String SPEC_TIMER_PAUSE = "SPEC_TIMER_PAUSE"; // 专项计时器暂停
	// log out
	public final static String SPEC_LOGOUT_PRACTISE_WRONG = "SPEC_LOGOUT_PRACTISE_WRONG"; // 查看错题
	/**
	 * These three names are the choices offered when leaving a special-practice session.
	 */
	public final static String SPEC_LOGOUT_CONTINUE = "SPEC_LOGOUT_CONTINUE"; // 继续答题
	public final static String SPEC_LOGOUT_QUIT = "SPEC_LOGOUT_QUIT"; // 退出
	// unit
	public final static String SPEC_CATALOGSCOPE_NEW = "SPEC_CATALOGSCOPE_NEW"; // 新知识
	/**
	 * The three catalog-scope names follow the order new, right, wrong.
	 */
	public final static String SPEC_CATALOGSCOPE_RIGHT = "SPEC_CATALOGSCOPE_RIGHT"; // 做对题目
	public final static String SPEC_CATALOGSCOPE_WRONG = "SPEC_CATALOGSCOPE_WRONG"; // 做错题目
	/**
	 * paper
	 */
	// filter
	public final static String PAPER_FILTER = "PAPER_FILTER"; // 点击筛选按钮
	/**
	 * Each paper filter field (year, area, type) has its own name, apart from opening the filter
	 * and resetting it.
	 */
	public final static String PAPER_FILTER_RESET = "PAPER_FILTER_RESET"; // 重置筛选条件
	public final static String PAPER_FILTER_YEAR = "PAPER_FILTER_YEAR"; // 年份
	public final static String PAPER_FILTER_AREA = "PAPER_FILTER_AREA"; // 地区
	public final static String PAPER_FILTER_TYPE = "PAPER_FILTER_TYPE"; // 类型  
	
	/**
	 * quiz
	 */
	// note
	public final static String QUIZ_NOTE_ENTER = "QUIZ_NOTE_ENTER"; // 进入笔记，点击笔记按钮
	public final static String QUIZ_NOTE_COMMIT = "QUIZ_NOTE_COMMIT"; // 提交成功
	// favor
	public final static String QUIZ_FAVOR_COMMIT = "QUIZ_FAVOR_COMMIT"; // 收藏
	public final static String QUIZ_FAVOR_CANCEL = "QUIZ_FAVOR_CANCEL"; // 取消收藏
	// answer sheet
	public final static String PAPER_TOGGLE_ANSWER_SHEET = "PAPER_TOGGLE_ANSWER_SHEET"; // 显示／隐藏答题卡
	/**
	 * Answer-sheet names cover both toggling the sheet and jumping to a question from it.
	 */
	public final static String PAPER_CLICK_ANSWER_SHEET = "PAPER_CLICK_ANSWER_SHEET"; // 点击答题卡控制题目跳转
	// next quiz
	public final static String PAPER_FLING_NEXT_QUIZ = "PAPER_FLING_NEXT_QUIZ"; // 底部滑动
	/**
	 * Next-question names are split by source screen (PAPER or QUIZ) and by gesture (fling or
	 * click); only QUIZ has a previous-question fling.
	 */
	public final static String PAPER_CLICK_NEXT_QUIZ = "PAPER_CLICK_NEXT_QUIZ"; // 底部下一题
	public final static String QUIZ_FLING_NEXT_QUIZ = "QUIZ_FLING_NEXT_QUIZ"; // (返回)滑动
	public final static String QUIZ_CLICK_NEXT_QUIZ = "QUIZ_CLICK_NEXT_QUIZ"; // （返回）下一题
	public final static String QUIZ_FLING_PRE_QUIZ = "QUIZ_FLING_PRE_QUIZ"; // （前进）滑动
	//完成模考ok
	public final static String PAPER_COMMIT_OK = "PAPER_COMMIT_OK"; 
	//完成模考cancel
	public final static String PAPER_COMMIT_CANCEL = "PAPER_COMMIT_CANCEL"; 
	//退出模考
	public final static String PAPER_QUIT_OK="PAPER_QUIT_OK";
	/**
	 * Quit, commit and pause each have their own OK or cancel names, so every choice in those
	 * prompts is counted separately.
	 */
	public final static String PAPER_QUIT_CANCEL="PAPER_QUIT_CANCEL";
	//暂停模考取消
	public final static String PAPER_PAUSE_CONTINUE="PAPER_PAUSE_CONTINUE";
	//暂停模考提交
	public final static String PAPER_PAUSE_COMMIT="PAPER_PAUSE_COMMIT";
	//暂停模考保存
	public final static String PAPER_PAUSE_SAVE="PAPER_PAUSE_SAVE";
	
	//模考准备
	public final static String PAPER_ENTER_PRACTICE_PREPARE="PAPER_ENTER_PRACTICE_PREPARE";
	//退出准备
	public final static String PAPER_EXIT_PRACTICE_PREPARE="PAPER_EXIT_PRACTICE_PREPARE";
	/**
	 * select center
	 */
	//订阅管理中心和我的订阅
	public final static String SELECT_CENTER_ENTER="SELECT_CENTER_ENTER";
	//订阅列表进入
	public final static String SELECT_CENTER_LIST_ENTER="SELECT_CENTER_LIST_ENTER";
	//订阅列表删除
	public final static String SELECT_CENTER_LIST_DELETE="SELECT_CENTER_LIST_DELETE";
	//订阅列表增加
	public final static String SELECT_CENTER_LIST_ADD="SELECT_CENTER_LIST_ADD";
	//评价列表添加
	public final static String SELECT_CENTER_EVALUATE_ADD="SELECT_CENTER_EVALUATE_ADD";
	//评价列表评价
	public final static String SELECT_CENTER_EVALUATE_EVALUATE="SELECT_CENTER_EVALUATE_EVALUATE";
	//评价列表更多
	public final static String SELECT_CENTER_EVALUATE_MORE="SELECT_CENTER_EVALUATE_MORE";
	//按热度排列
	public final static String SELECT_CENTER_SORT_POPULARITY="SELECT_CENTER_SORT_POPULARITY";
	//按评价排列
	public final static String SELECT_CENTER_SORT_EVALUATE="SELECT_CENTER_SORT_EVALUATE";
	//按价格排列
	public final static String SELECT_CENTER_SORT_PRICE="SELECT_CENTER_SORT_PRICE";
	//按时间排列
	public final static String SELECT_CENTER_SORT_TIME="SELECT_CENTER_SORT_TIME";
	//推荐订阅
	public final static String SELECT_CENTER_RECOMMEND="SELECT_CENTER_RECOMMEND";
	//搜索订阅
	public final static String SELECT_CENTER_SEARCH="SELECT_CENTER_SEARCH";
	
	// more pane
	public final static String MORE_NIGHT_MODE_ON = "MORE_NIGHT_MODE_ON"; // 夜间模式开
	public final static String MORE_NIGHT_MODE_OFF = "MORE_NIGHT_MODE_OFF"; // 夜间模式关
	/**
	 * The more pane has ON and OFF pairs for night mode and full screen, and single names for its
	 * other actions.
	 */
	public final static String MORE_UPDATE = "MORE_UPDATE"; // 检查更新
	public final static String MORE_ABOUT = "MORE_ABOUT"; // 关于
	public final static String MORE_RECOMMEND = "MORE_RECOMMEND"; // 推荐给好友
	public final static String MORE_COMMUNICATE = "MORE_COMMUNICATE"; // 参与评价
	public final static String MORE_LOGOUT = "MORE_LOGOUT"; // 注销登录
	public final static String MORE_FULLSCREEN_MODE_ON = "MORE_FULLSCREEN_MODE_ON"; // 全屏模式开
	public final static String MORE_FULLSCREEN_MODE_OFF = "MORE_FULLSCREEN_MODE_OFF"; // 全屏模式关
	
	//setting pane
	public final static String QUIZ_SETTING_NIGHT_MODE_ON="QUIZ_SETTING_NIGHT_MODE_ON";//应用夜间模式开
	/**
	 * The settings pane repeats the night-mode and full-screen pairs under a QUIZ_SETTING prefix,
	 * so the same toggle is told apart by pane. Brightness has one name with no on or off pair.
	 */
	public final static String QUIZ_SETTING_NIGHT_MODE_OFF="QUIZ_SETTING_NIGHT_MODE_OFF";//应用夜间模式关
	public final static String QUIZ_SETTING_BRIGHTNESS="QUIZ_SETTING_BRIGHTNESS";//屏幕亮度
	public final static String QUIZ_SETTING_FULLSCREEN_ON="QUIZ_SETTING_FULLSCREEN_ON";//全屏模式开
	public final static String QUIZ_SETTING_FULLSCREEN_OFF="QUIZ_SETTING_FULLSCREEN_OFF";//全屏模式关

	/*
	 * duration
	 */
	public interface Duration {
		/**
		 * 首页
		 */
		// 选择首页模块网络请求获取题包时间
		@Deprecated
		public final static String HOME_2_RECOMMEND = "HOME_2_RECOMMEND";
		/**
		 * Duration names are reached as UMengConst.Duration.X, and none of their values equals a
		 * value in the outer interface. HOME_2_RECOMMEND, HOME_2_MESSAGE and HOME_2_MORE are
		 * deprecated.
		 */
		@Deprecated
		public final static String HOME_2_MESSAGE = "HOME_2_MESSAGE";
		/**
		 * The four HOME_2 names not marked deprecated are SPEC, PAPER, FAVOR and RECENT.
		 */
		public final static String HOME_2_SPEC = "HOME_2_SPEC";
		public final static String HOME_2_PAPER = "HOME_2_PAPER";
		public final static String HOME_2_FAVOR = "HOME_2_FAVOR";
		public final static String HOME_2_RECENT = "HOME_2_RECENT";
		@Deprecated
		public final static String HOME_2_MORE = "HOME_2_MORE";
		
		/**
		 * 专项
		 */
		// 专项根模块－》子模块网络请求获取题库时间
		public final static String SPEC_ROOT_2_SUB = "SPEC_ROOT_2_SUB";
		// 专项子－》下一级页面网络请求获取题目时间
		public final static String SPEC_SUB_2_NEXT = "SPEC_SUB_2_NEXT";
		// 专项答题页
		public final static String SPEC_PRACTISE = "SPEC_PRACTISE";
		
		/**
		 * 模考
		 */
		// 模考准备页面
		public final static String PAPER_PREPARE = "PAPER_PREPARE";
		// 模考答题页
		public final static String PAPER_PRACTISE = "PAPER_PRACTISE";
		
		/**
		 * 收藏
		 */
		public final static String FAVOR_PRACTICE="FAVOR_PRACTICE";//答题
		/**
		 * The login-time names split automatic, button and guest login so each path is timed on
		 * its own.
		 */
		public final static String FAVOR_READING="FAVOR_READING";//阅读
		
		/**
		 * 登录界面
		 */
		//自动登陆
		public final static String AUTO_LOGIN="AUTO_LOGIN";
		//手动登录
		public final static String BUTTON_LOGIN="BUTTON_LOGIN";
		//游客登录
		public final static String GUEST_LOGIN="GUEST_LOGIN";
		
		/**
		 * quiz
		 */
		public final static String QUIZ_CHANGE="QUIZ_CHANGE";//答题界面题目加载时间
		public final static String NOTE_LOADING="NOTE_LOADING";//笔记加载
	}
}
