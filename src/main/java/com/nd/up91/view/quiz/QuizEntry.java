package com.nd.up91.view.quiz;

/**
 * Where the quizzes of a quiz screen come from.
 */
public enum QuizEntry {
    Spec, Paper, Favor
}
