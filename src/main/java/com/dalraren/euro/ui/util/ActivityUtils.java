package com.dalraren.euro.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dalraren.euro.model.TeamName;
import com.dalraren.saudi.R;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Static helpers of the screens: titles, fonts, team colours and the team images shown while a
 * logo loads. Several names are kept for one job; each hands on to the one method that does it.
 * Team A is drawn orange and team B blue, like the team_default_orange/blue drawables.
 */
public final class ActivityUtils {

    /**
     * Fully opaque ARGB (alpha 0xFF), the same layout Color.parseColor returns, so parsed and
     * default colours mix freely.
     */
    private static final int TEAM_A_COLOR = 0xFFF7931E;
    private static final int TEAM_B_COLOR = 0xFF1C75BC;

    private ActivityUtils() {
    }

    // titles: the activity's title, which the action bar shows

    public static void setTitle(Activity activity, String title) {
        activity.setTitle(title);
    }

    /**
     * Looks the string up in the activity's current resources before setting it; resId must name a
     * string resource.
     */
    public static void setTitle(Activity activity, int resId) {
        setTitle(activity, activity.getString(resId));
    }

    /**
     * Every title alias below ends in setTitle(Activity, String), so a change there reaches all of
     * them.
     */
    public static void setActionBarTitle(Activity activity, int resId) {
        setTitle(activity, resId);
    }

    public static void setActivityTitle(Activity activity, String title) {
        setTitle(activity, title);
    }

    public static void setActivityTitle(Activity activity, int resId) {
        setTitle(activity, resId);
    }

    public static void setTitleFromResource(Activity activity, int resId) {
        setTitle(activity, resId);
    }

    public static void setTitleText(Activity activity, String title) {
        setTitle(activity, title);
    }

    // fonts: regular for page titles, bold for the selected one

    public static Typeface getRegularFont(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getBoldFont(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getTypeface(Context context) {
        return getRegularFont(context);
    }

    public static Typeface getSelectedTypeface(Context context) {
        return getBoldFont(context);
    }

    // colours

    /** A colour string such as "#RRGGBB" or "RRGGBB"; null when it is empty or not a colour. */
    public static Integer parseColor(String color) {
        // Null and "" both give null, so the caller falls back to the side's default colour.
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // A missing '#' is added: "1C75BC" becomes "#1C75BC" and parses as 0xFF1C75BC. Six
            // digits give an opaque colour, eight carry alpha. A named colour such as "red"
            // becomes "#red" and fails.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            // Color.parseColor throws on an unknown or malformed colour; that maps to null instead
            // of reaching the screen.
            return null;
        }
    }

    /** The default colour of a side: orange for team A, blue for team B. */
    public static int defaultColor(Context context, TeamName team, boolean isTeamB) {
        // Depends only on the side; context and team never change the result.
        return isTeamB ? TEAM_B_COLOR : TEAM_A_COLOR;
    }

    public static int defaultTextColor(Context context, TeamName team, boolean isTeamB) {
        return defaultColor(context, team, isTeamB);
    }

    public static int defaultBrightColor(Context context, TeamName team, boolean isTeamB) {
        return defaultColor(context, team, isTeamB);
    }

    public static int defaultPrimaryColor(Context context, TeamName team, boolean isTeamB) {
        return defaultColor(context, team, isTeamB);
    }

    public static int defaultSecondaryColor(Context context, TeamName team, boolean isTeamB) {
        return defaultColor(context, team, isTeamB);
    }

    public static int defaultBorderColor(Context context, TeamName team, boolean isTeamB) {
        return defaultColor(context, team, isTeamB);
    }

    /** The team's background_color (kept as shortNameEn), else the side's default colour. */
    public static int getTeamColor(Context context, TeamName team, boolean isTeamB) {
        // A null team skips the lookup and gets the side's default.
        return colorOrDefault(team == null ? null : team.getShortNameEn(), context, team, isTeamB);
    }

    public static int getTeamTextColor(Context context, TeamName team, boolean isTeamB) {
        return getTeamColor(context, team, isTeamB);
    }

    /** The team's colour kept as shortNameAr, else the side's default colour. */
    public static int getTeamBackground(Context context, TeamName team, boolean isTeamB) {
        return colorOrDefault(team == null ? null : team.getShortNameAr(), context, team, isTeamB);
    }

    /**
     * An unparsable team colour falls back quietly, so a bad value shows as orange or blue and
     * never throws.
     */
    private static int colorOrDefault(String color, Context context, TeamName team, boolean isTeamB) {
        Integer parsed = parseColor(color);
        return parsed != null ? parsed : defaultColor(context, team, isTeamB);
    }

    // team images shown until (or instead of) the logo: orange for team A, blue for team B

    public static int defaultTeamImage(String teamName, boolean isTeamB) {
        // The result depends only on isTeamB.
        return isTeamB ? R.drawable.team_default_blue : R.drawable.team_default_orange;
    }

    public static int defaultTeamImage(Context context, TeamName team, boolean isTeamB) {
        return defaultTeamImage(team == null ? null : team.getNameEn(), isTeamB);
    }

    public static int getTeamFallback(Context context, TeamName team, boolean isTeamB) {
        return defaultTeamImage(context, team, isTeamB);
    }

    public static int getTeamFallbackRes(Context context, TeamName team, boolean isTeamB) {
        return defaultTeamImage(context, team, isTeamB);
    }

    public static int getTeamPlaceholder(Context context, TeamName team, boolean isTeamB) {
        return defaultTeamImage(context, team, isTeamB);
    }

    public static int getDefaultTeamImage(Context context, TeamName team, boolean isTeamB) {
        return defaultTeamImage(context, team, isTeamB);
    }

    public static int getFlagResource(Context context, TeamName team, boolean isTeamB) {
        return defaultTeamImage(context, team, isTeamB);
    }

    // ads

    public static PublisherAdRequest.Builder createAdRequestBuilder() {
        // A new builder on every call; callers add their own settings before build().
        return new PublisherAdRequest.Builder();
    }
}
