package com.nd.up91.view.quiz;

import com.up91.android.domain.Catalog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The quizzes known to be favoured; toggling favours or unfavours a quiz on the server.
 */
public enum FavorStateManager {
    Instance;

    /**
     * Holds only what allFavor or toggle put here. Any other quiz reads as not favoured.
     */
    private final Set<Integer> mFavored = new HashSet<Integer>();

    public synchronized void allFavor(List<Integer> quizIds) {
        mFavored.addAll(quizIds);
    }

    /** At sign-out: the next user starts with none. */
    public synchronized void clear() {
        mFavored.clear();
    }

    public synchronized boolean isFavor(int quizId) {
        return mFavored.contains(quizId);
    }

    /**
     * Runs off the UI thread; returns the new state.
     */
    public synchronized boolean toggle(int quizId) {
        // The set changes only after the server call returns. If the call throws, the state stays
        // as it was. The lock is held across the call.
        if (mFavored.contains(quizId)) {
            Catalog.disfavor(Collections.singletonList(quizId));
            mFavored.remove(quizId);
        } else {
            Catalog.favor(quizId);
            mFavored.add(quizId);
        }
        return mFavored.contains(quizId);
    }
}
