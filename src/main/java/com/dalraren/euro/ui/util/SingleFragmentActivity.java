/*
 * Base activity that hosts one fragment created by the subclass and shows a progress spinner in
 * the refresh menu item while loading is in progress. setActive keeps a count of loading work.
 * Registered listeners hear onStart when the count leaves zero and onStop when it returns to zero.
 * An ApiReceiver listens for local broadcasts from creation until destruction, and onRefresh runs
 * once at creation and again on each manual refresh.
 */
package com.dalraren.euro.ui.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalraren.euro.ui.ActionBarDrawerActivity;
import com.dalraren.saudi.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Base activity for showing a single fragment on an activity.
 *
 */
public abstract class SingleFragmentActivity extends ActionBarDrawerActivity implements ImageLoaderHost, CallbackRegistry {

    /**
     * Null until the options menu is created; setActive checks for that, and onCreateOptionsMenu
     * shows the spinner if loading began earlier.
     */
    private MenuItem refreshItem;

    private BroadcastReceiver apiReceiver;

    /**
     * Number of setActive(true) calls not yet matched by setActive(false); it is never left below
     * zero.
     */
    private int loadingCount = 0;

    /**
     * Held in a set, so adding the same listener twice registers it once.
     */
    private Set<LifecycleCallback> loadingListeners = new HashSet<LifecycleCallback>();

    public SingleFragmentActivity() {
        // Created with the activity, so the same receiver instance is registered in onCreate and
        // unregistered in onDestroy.
        apiReceiver = new ApiReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getLogTag(), "onCreate()");

        // On recreation the fragment manager restores the fragment itself, so only the subclass
        // state is restored here.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "MAIN_FRAGMENT").commit();
        } else {
            restoreState(savedInstanceState);
        }

        // Define the broadcast filter and register
        IntentFilter filter = new IntentFilter("ApiNoRefresh");
        filter.addAction("ApiCallDone");
        filter.addAction("internalError");
        LocalBroadcastManager.getInstance(this).registerReceiver(apiReceiver, filter);

        // Runs after the receiver is registered, on every creation including recreation.
        onRefresh(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (showRefreshMenu()) {
            getMenuInflater().inflate(R.menu.menu, menu);
            refreshItem = menu.findItem(R.id.refresh);
            if (loadingCount > 0) {
                MenuItemCompat.setActionView(refreshItem, R.layout.progress_bar);
            }
            // Remove settings menu
            menu.removeItem(R.id.settings);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.refresh:
                onRefresh(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return true for refresh menu, false otherwise
     */
    protected boolean showRefreshMenu() {
        return true;
    }

    /**
     * Display a progress bar when enabled. Each call to active=true needs a matching false call.
     */
    @Override
    public final void setActive(boolean active) {
        // Example: true, true, false leaves the count at 1 with the spinner on; the next false
        // brings it to 0, clears the spinner and calls onStop on each listener. A further false
        // keeps the count at 0 but calls onStop again.
        if (active) {
            if (loadingCount == 0) {
                if (refreshItem != null) {
                    MenuItemCompat.setActionView(refreshItem, R.layout.progress_bar);
                }
                for (LifecycleCallback listener : loadingListeners) {
                    listener.onStart();
                }
            }
            loadingCount++;
        } else {
            loadingCount--;
            if (loadingCount <= 0) {
                loadingCount = 0;
                if (refreshItem != null) {
                    MenuItemCompat.setActionView(refreshItem, (View) null);
                }
                for (LifecycleCallback listener : loadingListeners) {
                    listener.onStop();
                }
            }
        }
    }

    @Override
    public final boolean addLoadingListener(LifecycleCallback listener) {
        loadingListeners.add(listener);
        // Returns whether loading is already in progress, since a listener added mid-load missed
        // the onStart call.
        return loadingCount > 0;
    }

    @Override
    public final void removeLoadingListener(LifecycleCallback listener) {
        loadingListeners.remove(listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.simple_fragment;
    }

    /**
     * Called on creation (manual false) and when refresh is selected from the menu (manual true).
     */
    protected void onRefresh(boolean manual) {
    }

    /**
     * Implemented by subclass to restore its state from a saved instance state.
     */
    public abstract void restoreState(Bundle savedInstanceState);

    public abstract String getLogTag();

    public abstract Fragment createFragment();

    @Override
    protected void onDestroy() {
        Log.d(getLogTag(), "onDestroy()");
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(apiReceiver);
        super.onDestroy();
    }

    @Override
    public final SportsImageLoader getImageLoader() {
        return imageLoader;
    }
}
