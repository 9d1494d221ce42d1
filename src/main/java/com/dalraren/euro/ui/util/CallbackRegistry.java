package com.dalraren.euro.ui.util;

/**
 * An activity that counts running loads (setActive) and tells its loading listeners when loading
 * starts and stops.
 */
public interface CallbackRegistry
{
    public void removeLoadingListener(LifecycleCallback callback);

    /** Adds the listener and returns whether a load is running now. */
    public boolean addLoadingListener(LifecycleCallback callback);

    public void setActive(boolean active);
}
