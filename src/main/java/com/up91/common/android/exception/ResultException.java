/*
 * Unchecked exception for a result that cannot be used; its four constructors pass the message and
 * cause on to RuntimeException, so callers need not declare it.
 */
package com.up91.common.android.exception;

/**
 * 返回结果异常
 */
public class ResultException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResultException() {
        super();
    }

    public ResultException(String detailMessage) {
        super(detailMessage);
    }

    public ResultException(Throwable throwable) {
        super(throwable);
    }

    public ResultException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
