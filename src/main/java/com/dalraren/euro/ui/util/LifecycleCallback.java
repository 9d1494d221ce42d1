/*
 * Listener type that CallbackRegistry takes: two argument-less start and stop notifications.
 */
package com.dalraren.euro.ui.util;

public interface LifecycleCallback
{
    public void onStart();

    public void onStop();
}
