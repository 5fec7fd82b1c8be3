/*
 * Exception for a missing access token: the constructors that take no message use a fixed message
 * meaning not logged in, and the others pass the caller's message to ResultException.
 */
package com.up91.common.android.exception;

/**
 * 没有AccessToken
 */
public class NullAccessTokenException extends ResultException {

    private static final long   serialVersionUID = 24304664293608609L;

    private static final String MSG              = "未登录";

    public NullAccessTokenException() {
        super(MSG);
    }

    public NullAccessTokenException(Exception e) {
        super(MSG, e);
    }

    public NullAccessTokenException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    public NullAccessTokenException(String detailMessage) {
        super(detailMessage);
    }
}
