// Stand-in for appcompat-v7's android.support.v7.app.ActionBar (not served by any registry):
// hands each call on to the platform android.app.ActionBar, and does nothing when the window has
// no action bar.
package android.support.v7.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * Concrete and wrapping the platform bar, unlike appcompat's abstract ActionBar.
 */
public class ActionBar {

    private final android.app.ActionBar platformBar;

    ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    boolean hasPlatformActionBar() {
        return platformBar != null;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (platformBar != null) {
            platformBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        if (platformBar != null) {
            platformBar.setDisplayShowCustomEnabled(showCustom);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (platformBar != null) {
            platformBar.setHomeButtonEnabled(enabled);
        }
    }

    public void setCustomView(View view) {
        if (platformBar != null) {
            platformBar.setCustomView(view);
        }
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        if (platformBar != null) {
            platformBar.setCustomView(view, new android.app.ActionBar.LayoutParams(
                    layoutParams.width, layoutParams.height, layoutParams.gravity));
        }
    }

    /** Layout parameters of a custom view placed in the action bar. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int gravity;

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }
    }
}
