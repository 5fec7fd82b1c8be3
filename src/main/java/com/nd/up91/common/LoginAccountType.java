package com.nd.up91.common;

/**
 * Which kind of account the user signed in with.
 */
public enum LoginAccountType {
	THIRD_PARTY_LOGIN, // 新浪、QQ登录
	ND_UP, // 使用邮箱登录
	GUEST, // 游客登录
}
