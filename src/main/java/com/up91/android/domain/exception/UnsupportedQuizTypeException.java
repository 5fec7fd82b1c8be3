/*
 * Unchecked exception for a question type that the code does not handle, with an optional detail
 * message.
 */
package com.up91.android.domain.exception;

/**
 * 不支持的题型
 */
public class UnsupportedQuizTypeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnsupportedQuizTypeException() {
		super();
	}

	public UnsupportedQuizTypeException(String detailMessage) {
		super(detailMessage);
	}
}
