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
    public static boolean isArabic(Context context) {
        // Only the language code is compared, so every Arabic region ("ar-EG", "ar-SA") counts.
        // The locale is read on each call, so a language change is seen at once.
        return "ar".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The number format of the app's locale (standings, scorers, counts): whole numbers, so the
     * digits follow the configured language.
     */
    public static java.text.NumberFormat getNumberFormat(Context context) {
        return java.text.NumberFormat.getIntegerInstance(context.getResources().getConfiguration().locale);
    }

    /**
     * The suffix of a team logo's file name for the screen's density: ".../teams/12" + suffix + ".png".
     */
    public static String getImageSuffix(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // 320 dpi and above gives "_xhdpi" and 240–319 gives "_hdpi". Everything lower, ldpi
        // included, falls back to "_mdpi". For example, 480 dpi gives "_xhdpi" and 160 gives
        // "_mdpi".
        if (dpi >= 320) {
            return "_xhdpi";
        } else if (dpi >= 240) {
            return "_hdpi";
        }
        return "_mdpi";
    }

    /**
     * The password as it is sent to the API: the lowercase hex SHA-256 of its UTF-8 bytes, so that
     * the clear password never leaves the screen that read it.
     */
    public static String hashPassword(String password) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // "& 0xff" turns the signed byte into 0–255, so -1 prints "ff" rather than
                // "ffffffff". Locale.US keeps ASCII digits under Arabic. 32 bytes give 64
                // characters.
                hex.append(String.format(java.util.Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide SHA-256 and UTF-8. Wrapping the exception as
            // unchecked spares callers a try block.
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    /**
     * The date format of the app's locale for a day (birth dates, transfer dates): "d MMMM yyyy".
     */
    public static java.text.SimpleDateFormat getDateFormat(Context context) {
        // A new instance is made on each call because SimpleDateFormat is not thread-safe.
        return new java.text.SimpleDateFormat("d MMMM yyyy", context.getResources().getConfiguration().locale);
    }

    /**
     * What a match notification opens: the match's details page.
     */
    public static android.app.PendingIntent matchIntent(Context context, int matchId) {
        android.content.Intent intent = new android.content.Intent(context, com.dalraren.euro.ui.MatchDetailsActivity.class);
        intent.putExtra("match_id", matchId);
        intent.putExtra("is_completed_match", false);
        // The match id as request code keeps one PendingIntent per match. FLAG_UPDATE_CURRENT
        // replaces the extras of that match's existing one.
        return android.app.PendingIntent.getActivity(context, matchId, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
    }
}
