/*
 * Broadcast receiver tied to one SingleFragmentActivity. For each intent it gets, it marks the
 * activity inactive, first logging a debug line when the action is "ApiNoRefresh" or
 * "internalError".
 */
package com.dalraren.euro.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ApiReceiver extends BroadcastReceiver
{
    private SingleFragmentActivity activity;

    ApiReceiver(SingleFragmentActivity singleFragmentActivity)
    {
        activity = singleFragmentActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("ApiNoRefresh".equals(action))
        {
            Log.d(activity.getLogTag(), "got no refresh broadcast...");
        }
        else if ("internalError".equals(action))
        {
            Log.d(activity.getLogTag(), "got internal error...");
        }
        // Runs for every received intent, whatever its action; the two action checks above only
        // choose the log line.
        activity.setActive(false);
    }
}
