// Stand-in for appcompat-v7's android.support.v7.app.ActionBarActivity (not served by any registry):
// a support-v4 FragmentActivity that hands action bar, action mode and window features on to the
// platform's own implementations.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class ActionBarActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    /**
     * Returns the action bar of this activity. The platform action bar exists only when the theme
     * has one; the returned wrapper is never null and ignores calls when there is none.
     */
    public ActionBar getSupportActionBar() {
        // Never null here, unlike appcompat, whose getSupportActionBar returns null when the theme
        // has no action bar.
        if (supportActionBar == null || !supportActionBar.hasPlatformActionBar()) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        setProgressBarIndeterminateVisibility(visible);
    }

    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        PlatformActionMode mode = new PlatformActionMode(callback);
        mode.platformMode = startActionMode(mode);
        return mode.platformMode == null ? null : mode;
    }

    /** An ActionMode over the platform's, reporting the platform's callbacks to appcompat's. */
    private static final class PlatformActionMode extends ActionMode
            implements android.view.ActionMode.Callback {

        private final ActionMode.Callback callback;
        android.view.ActionMode platformMode;

        PlatformActionMode(ActionMode.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void finish() {
            if (platformMode != null) {
                platformMode.finish();
            }
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            platformMode = mode;
            return callback.onCreateActionMode(this, menu);
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            platformMode = mode;
            return callback.onPrepareActionMode(this, menu);
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            return callback.onActionItemClicked(this, item);
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            callback.onDestroyActionMode(this);
        }
    }
}
