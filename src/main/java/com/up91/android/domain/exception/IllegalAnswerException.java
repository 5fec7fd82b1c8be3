/*
 * Unchecked exception for an answer that cannot be used, such as one that Answer.checkAnswered
 * finds blank.
 */
package com.up91.android.domain.exception;

/**
 * 答案不合法（如未作答）
 */
public class IllegalAnswerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalAnswerException() {
		super();
	}

	public IllegalAnswerException(String detailMessage) {
		super(detailMessage);
	}
}
