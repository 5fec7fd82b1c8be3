package com.nd.up91.view.quiz;

/**
 * How a quiz screen works: answering with feedback, reading the answers, or a test.
 */
public enum QuizMode {
    PRACTICE, READING, TEST
}
