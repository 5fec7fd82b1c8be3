package com.up91.android.connect;

/**
 * 请求头参数 Category 与 Action 的取值（随请求的 value 一起由 OnHandleHeaderParamsListenerImpl 写入请求头）
 */
public class HeaderParams {

	public enum Category {
		login, register, course, answer
	}

	public enum Action {
		/**
		 * Named _continue because continue is a Java keyword.
		 */
		login, _continue, register, open, use, save
	}
}
