/*
 * Maps a text code to one of three app variants; getVersionType needs an exact match and falls
 * back to SINGLE for unknown or null codes.
 */
package com.up91.android.domain.config;

public enum VersionType {
	TV_UNIVERSITY("tv_university"),SINGLE("single"),BOOK_SHELF("book_shelf");
	
	public String code;
	
	VersionType(String code){
		this.code = code;
	}

	public static VersionType getVersionType(String code){
		for (VersionType version : VersionType.values()) {
			if (version.code.equals(code)) {
				return version;
			}
		}
		//默认单平台版本
		return SINGLE;
	}
	
}
