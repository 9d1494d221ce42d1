package android.support.v4.app;

import android.content.Context;

/**
 * The app's own static helpers (language, number and date formats, image addresses) that the shrinker
 * merged under this name.
 */
public final class T {

    private T() {
    }

    /**
     * True when the app shows Arabic (the local language): names, dates and layouts follow it.
     */
    public static boolean b(Context context) {
        return "ar".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    // -- add members above this line --
}
