package com.nd.up91.view.quiz;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a mode change and tells each of them in the order they registered.
 */
public class OnModeChangedListenable {

    private final List<OnModeChangedListener> mListeners = new ArrayList<OnModeChangedListener>();

    public void registerOnModeChangedListener(OnModeChangedListener listener) {
        // A listener registered twice is told only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterOnModeChangedListener(OnModeChangedListener listener) {
        mListeners.remove(listener);
    }

    public void notifyOnModeChanged(QuizMode quizMode) {
        // A copy is iterated, so a listener may unregister itself or others while being told.
        for (OnModeChangedListener listener : new ArrayList<OnModeChangedListener>(mListeners)) {
            listener.onModeChanged(quizMode);
        }
    }

    public void clearListener() {
        mListeners.clear();
    }
}
