/*
 * Maps APN names to the proxy host and port used for them. NONE has a null ip, meaning no proxy,
 * and is the fallback for unknown names.
 */
package com.up91.common.android.connect;

/**
 * 移动APN接入点名称列表。
 */
public enum APNType {
	/** 本机 */
	NONE("", null, 0),
	CMWAP("cmwap", "10.0.0.172", 80), 
	/** 联通 */
	UNIWAP("uniwap", "10.0.0.172", 80), 
	/** 联通 */
	UNI3GWAP("3gwap", "10.0.0.172", 80), 
	;

	/** APN netName */
	private final String type;
	/** 服务器IP （host的ip地址） */
	private final String ip;
	/** 服务器端口 */
	private final int port;

	APNType(String type, String ip, int port) {
		this.type = type;
		this.ip = ip;
		this.port = port;
	}

	public String getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	/**
	 * The match is exact and case-sensitive. An unmatched or null name returns NONE, so callers
	 * never get null.
	 */
	public static APNType getTypeByName(String apnName) {
		for (APNType type : values()) {
			if (type.getType().equals(apnName)) {
				return type;
			}
		}

		return NONE;
	}

	@Override
	public String toString() {
		return "APNType{" + "type='" + type + '\'' + ", ip='" + ip + '\''
				+ ", port=" + port + '}';
	}
}
