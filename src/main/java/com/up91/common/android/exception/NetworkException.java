/*
 * Unchecked exception for a network error; its four constructors pass the message and cause on to
 * RuntimeException, so callers need not declare it.
 */
package com.up91.common.android.exception;

/**
 * 网络异常
 */
public class NetworkException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NetworkException() {
        super();
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
