package android.support.v4.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

/**
 * The app's own static helpers (preferences, database queries over the app's schema, cursor helpers,
 * network and image helpers) that the shrinker merged under this name.
 */
public final class I {

    private I() {
    }

    /** Preference key of the logged-in user's id. */
    static final String PREF_USER_ID = "user_id";

    /**
     * The logged-in user's id, or 0 when nobody is logged in.
     */
    public static int e(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_USER_ID, 0);
    }

    /**
     * Seeds the areas the first competitions belong to.
     */
    public static void a(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("code", "SA");
        values.put("arabic_name", "\u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629");
        values.put("english_name", "Saudi Arabia");
        db.insertOrThrow("areas", null, values);
    }

    /**
     * Seeds the league, so that the drawer lists it before the first download.
     */
    public static void b(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("area_id", 1);
        values.put("display_order", 1);
        values.put("enabled", 1);
        values.put("format", "league");
        values.put("type", "league");
        values.put("team_type", "club");
        values.put("authorized", 1);
        values.put("arabic_name", "\u062f\u0648\u0631\u064a \u0627\u0644\u0645\u062d\u062a\u0631\u0641\u064a\u0646");
        values.put("english_name", "Professional League");
        values.put("can_pick_favorite_team", 1);
        db.insertOrThrow("competitions", null, values);
    }

    private static final Object[][] SEED_TEAMS = {
            {1, "\u0627\u0644\u0647\u0644\u0627\u0644", "Al Hilal", "#1E5AA8", "#FFFFFF"},
            {2, "\u0627\u0644\u0646\u0635\u0631", "Al Nassr", "#F5C518", "#1B2A5B"},
            {3, "\u0627\u0644\u0627\u062a\u062d\u0627\u062f", "Al Ittihad", "#111111", "#F2C500"},
            {4, "\u0627\u0644\u0623\u0647\u0644\u064a", "Al Ahli", "#0B7A3B", "#FFFFFF"},
    };

    /**
     * Seeds the league's teams.
     */
    public static void c(SQLiteDatabase db) {
        for (Object[] team : SEED_TEAMS) {
            ContentValues values = new ContentValues();
            values.put("id", (Integer) team[0]);
            values.put("arabic_name", (String) team[1]);
            values.put("english_name", (String) team[2]);
            values.put("graph_color", (String) team[3]);
            values.put("background_color", (String) team[3]);
            values.put("hue_color", (String) team[4]);
            values.put("bright_color", (String) team[4]);
            db.insertOrThrow("teams", null, values);
        }
    }

    /**
     * Links the seeded teams to the league.
     */
    public static void d(SQLiteDatabase db) {
        for (Object[] team : SEED_TEAMS) {
            ContentValues values = new ContentValues();
            values.put("team_id", (Integer) team[0]);
            values.put("competition_id", 1);
            db.insertOrThrow("team_competitions_map", null, values);
        }
    }

    // -- add members above this line --
}
