package com.dalraren.euro.ui.util;

/**
 * Holds lifecycle callbacks and an active flag.
 */
public interface CallbackRegistry
{
    public void registerCallback(LifecycleCallback callback);

    public boolean hasCallback(LifecycleCallback callback);

    public void setActive(boolean flag);
}
