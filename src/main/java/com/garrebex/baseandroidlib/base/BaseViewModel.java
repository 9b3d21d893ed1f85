/*
 * Base for view models that reach their listener only through a weak reference, so holding a view
 * model does not keep the listener alive; getListener returns null once the listener is collected
 * or onDestroy has run.
 */
package com.garrebex.baseandroidlib.base;

import java.lang.ref.WeakReference;

public abstract class BaseViewModel<T extends BaseViewModel.BaseListener> {
    private WeakReference<T> weakReference;

    protected BaseViewModel(T listener) {
        weakReference = new WeakReference<>(listener);
    }

    protected T getListener() {
        if (weakReference != null && weakReference.get() != null)
            return weakReference.get();
        return null;
    }

    /**
     * After this runs, getListener returns null for good, since the field stays null.
     */
    public void onDestroy() {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
    }

    public interface BaseListener {
        void onShowMessage(String title, String message);

        void onShowLoading();

        void onHideLoading();
    }
}
