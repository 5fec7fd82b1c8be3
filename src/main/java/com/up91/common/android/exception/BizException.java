/*
 * Unchecked exception for a business error; its four constructors pass the message and cause on to
 * RuntimeException, so callers need not declare it.
 */
package com.up91.common.android.exception;

/**
 * 业务异常
 */
public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BizException() {
        super();
    }

    public BizException(String detailMessage) {
        super(detailMessage);
    }

    public BizException(Throwable throwable) {
        super(throwable);
    }

    public BizException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
