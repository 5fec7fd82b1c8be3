/*
 * A DialogFragment that passes show and dismiss events on to any number of registered listeners.
 * Two private holders keep the listener lists, and the register and unregister methods only add to
 * or remove from them. When the fragment is dismissed, the superclass runs first and then each
 * dismiss listener is called. Show listeners are called once, from onActivityCreated, with the
 * fragment's current dialog, so they must be registered before that step to be notified.
 */
package com.up91.common.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * 简单的DialogFragment.<br>
 * 只是实现了OnDismissListener和OnShowListener
 */
public class SimpleDialogFragment extends DialogFragment {

    /** 管理 OnDismissListener */
    private OnDismissListenable mOnDismissListenable = new OnDismissListenable();

    /** 管理 OnShowListener */
    private OnShowListenable    mOnShowListenable    = new OnShowListenable();

    public void registerOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListenable.addListener(listener);
    }

    public void unregisterOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListenable.removeListener(listener);
    }

    public void registerOnShowListener(OnShowListener listener) {
        mOnShowListenable.addListener(listener);
    }

    public void unregisterOnShowListener(OnShowListener listener) {
        mOnShowListenable.removeListener(listener);
    }

    /**
     * 方便使用者的Show回调的规范接口
     */
    public static interface OnShowListener {
        void onShow(DialogInterface dialog);
    }

    private static class OnShowListenable implements DialogInterface.OnShowListener {

        private List<OnShowListener> listeners = new LinkedList<OnShowListener>();

        @Override
        public void onShow(DialogInterface dialog) {
            // This loops over the live list, unlike the dismiss holder, so a listener must not
            // register or unregister while onShow runs.
            for (OnShowListener listener : listeners) {
                listener.onShow(dialog);
            }
        }

        public void addListener(OnShowListener listener) {
            // Duplicates are kept, so a listener added twice is called twice.
            listeners.add(listener);
        }

        public void removeListener(OnShowListener listener) {
            // This removes only the first equal entry, so a listener added twice stays registered
            // once.
            listeners.remove(listener);
        }
    }

    private static class OnDismissListenable implements DialogInterface.OnDismissListener {

        private List<DialogInterface.OnDismissListener> listeners = new LinkedList<DialogInterface.OnDismissListener>();

        @Override
        public void onDismiss(DialogInterface dialog) {
            // A copy, so a listener may unregister itself while it is called.
            for (DialogInterface.OnDismissListener listener : new LinkedList<DialogInterface.OnDismissListener>(listeners)) {
                listener.onDismiss(dialog);
            }
        }

        public void addListener(DialogInterface.OnDismissListener listener) {
            listeners.add(listener);
        }

        public void removeListener(DialogInterface.OnDismissListener listener) {
            // As with show listeners, only the first equal entry is removed.
            listeners.remove(listener);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first, so listeners see the dialog after the fragment has handled
        // its own dismissal.
        super.onDismiss(dialog);
        mOnDismissListenable.onDismiss(dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 在 onActivityCreated 中手动触发 Show 回调
        mOnShowListenable.onShow(getDialog());
    }

}
