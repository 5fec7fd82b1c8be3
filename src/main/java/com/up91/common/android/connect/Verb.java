package com.up91.common.android.connect;

/**
 * HTTP 请求方式
 */
public enum Verb {
    /**
     * Only these two HTTP methods are defined.
     */
    GET, POST
}
