/*
 * Unchecked exception for an operation that did not succeed; its four constructors pass the
 * message and cause on to RuntimeException, so callers need not declare it.
 */
package com.up91.common.android.exception;

/**
 * 操作失败异常
 */
public class OperationFailException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public OperationFailException() {
        super();
    }

    public OperationFailException(String detailMessage) {
        super(detailMessage);
    }

    public OperationFailException(Throwable throwable) {
        super(throwable);
    }

    public OperationFailException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
