/*
 * Unchecked exception for a system error; its four constructors pass the message and cause on to
 * RuntimeException, so callers need not declare it.
 */
package com.up91.common.android.exception;

/**
 * 系统异常
 */
public class SysException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SysException() {
        super();
    }

    public SysException(String detailMessage) {
        super(detailMessage);
    }

    public SysException(Throwable throwable) {
        super(throwable);
    }

    public SysException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
