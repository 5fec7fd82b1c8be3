/*
 * Unchecked exception for data that came back empty; its four constructors pass the message and
 * cause on to RuntimeException, so callers need not declare it.
 */
package com.up91.common.android.exception;

/**
 * 数据为空异常
 */
public class NullDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NullDataException() {
        super();
    }

    public NullDataException(String detailMessage) {
        super(detailMessage);
    }

    public NullDataException(Throwable throwable) {
        super(throwable);
    }

    public NullDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
