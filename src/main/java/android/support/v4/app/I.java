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

    /**
     * The class holds static helpers only and is never instantiated.
     */
    private I() {
    }

    /** Preference key of the logged-in user's id. */
    static final String PREF_USER_ID = "user_id";

    /**
     * The logged-in user's id, or 0 when nobody is logged in.
     */
    public static int getUserId(Context context) {
        // 0 is reserved for "no user", so a real user id of 0 would read as logged out.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_USER_ID, 0);
    }

    /**
     * Seeds the areas the first competitions belong to.
     */
    public static void seedAreas(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("code", "SA");
        values.put("arabic_name", "\u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629");
        values.put("english_name", "Saudi Arabia");
        // insertOrThrow raises an SQLException on a constraint failure such as a repeated id, so
        // seeding expects an empty table. Area 1 is the one seedLeague's area_id points to.
        db.insertOrThrow("areas", null, values);
    }

    /**
     * Seeds the league, so that the drawer lists it before the first download.
     */
    public static void seedLeague(SQLiteDatabase db) {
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
        // Competition 1 is the id seedLeagueTeams links every seeded team to.
        db.insertOrThrow("competitions", null, values);
    }

    /**
     * Each row holds the id, Arabic name, English name, the colour stored as graph and background
     * colour, and the colour stored as hue and bright colour. seedTeams and seedLeagueTeams both
     * walk this table, so an added row gets both a team and a league link.
     */
    private static final Object[][] SEED_TEAMS = {
            {1, "\u0627\u0644\u0647\u0644\u0627\u0644", "Al Hilal", "#1E5AA8", "#FFFFFF"},
            {2, "\u0627\u0644\u0646\u0635\u0631", "Al Nassr", "#F5C518", "#1B2A5B"},
            {3, "\u0627\u0644\u0627\u062a\u062d\u0627\u062f", "Al Ittihad", "#111111", "#F2C500"},
            {4, "\u0627\u0644\u0623\u0647\u0644\u064a", "Al Ahli", "#0B7A3B", "#FFFFFF"},
    };

    /**
     * Seeds the league's teams.
     */
    public static void seedTeams(SQLiteDatabase db) {
        for (Object[] team : SEED_TEAMS) {
            ContentValues values = new ContentValues();
            // The casts follow the row layout; a value of another type throws ClassCastException.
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
    public static void seedLeagueTeams(SQLiteDatabase db) {
        for (Object[] team : SEED_TEAMS) {
            ContentValues values = new ContentValues();
            values.put("team_id", (Integer) team[0]);
            values.put("competition_id", 1);
            // The links use the team ids seedTeams inserted and competition 1 from seedLeague.
            db.insertOrThrow("team_competitions_map", null, values);
        }
    }

    /** Preference key of the language the user chose; "ar" forces Arabic. */
    static final String PREF_LANGUAGE = "language";

    /**
     * Initializes the settings at start: loads the default preferences once, off the later reads.
     */
    public static void initSettings(com.dalraren.euro.DalraRen app) {
        PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * True when the user chose Arabic in the settings, whatever the system language.
     */
    public static boolean isArabicChosen(com.dalraren.euro.DalraRen app) {
        // Only the exact value "ar" counts; an absent preference reads as null and gives false.
        return "ar".equals(PreferenceManager.getDefaultSharedPreferences(app).getString(PREF_LANGUAGE, null));
    }

    /**
     * Opens a stream on the given address (the caller closes it).
     */
    public static java.io.InputStream openStream(String url) throws java.io.IOException {
        java.net.URLConnection connection = new java.net.URL(url).openConnection();
        // The timeouts are in milliseconds: 15 s to connect, and 30 s for each read that waits for
        // data.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection.getInputStream();
    }

    /**
     * Downloads the address into the file; false (and no partial file) when it fails.
     */
    public static boolean download(String url, String file) {
        java.io.File target = new java.io.File(file);
        java.io.InputStream in = null;
        java.io.OutputStream out = null;
        try {
            in = openStream(url);
            out = new java.io.FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            // Nulling the stream is what tells the finally block that the copy finished. A stream
            // still set there only happens after a failure, so the file is closed and removed. A
            // downloaded file is kept only when every byte was written and the close succeeded.
            out = null;
            return true;
        } catch (Exception e) {
            // Any failure deletes whatever file is at this path, even one that existed before the
            // call. The finally block deletes it again once its stream is closed, so a caller
            // never finds a partial download under this name.
            target.delete();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                    target.delete();
                }
                if (in != null) {
                    in.close();
                }
            } catch (java.io.IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * The root folder of the image file cache.
     */
    public static String getImageCacheDir(android.app.Activity activity) {
        // This is the app-private cache folder, which the system may empty when storage runs low.
        return activity.getCacheDir().getAbsolutePath();
    }

    /** Preference key of the logged-in user's name. */
    static final String PREF_USER_NAME = "user_name";

    /**
     * Stores the logged-in user (after a login or a sign-up): id and the name shown for the login.
     */
    public static void saveUser(Context context, int userId, String userName) {
        // Both keys go in one commit, so a reader sees either the old user or the new one, never a
        // mix.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_USER_ID, userId)
                .putString(PREF_USER_NAME, userName)
                .commit();
    }

    /**
     * The logged-in user's name, or null when nobody is logged in.
     */
    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER_NAME, null);
    }

    // ---- match screens: cursor readers, queries, header binder, match alarms ----

    /** An integer column, null when it holds NULL. */
    public static Integer getInteger(android.database.Cursor cursor, int column) {
        return cursor.isNull(column) ? null : Integer.valueOf(cursor.getInt(column));
    }

    /** A float column, null when it holds NULL. */
    public static Float getFloat(android.database.Cursor cursor, int column) {
        return cursor.isNull(column) ? null : Float.valueOf(cursor.getFloat(column));
    }

    /** A timestamp column (stored as Unix seconds), null when it holds NULL. */
    public static java.util.Date getDate(android.database.Cursor cursor, int column) {
        // The 1000L keeps the product in long. Example: 1,700,000,000 s becomes 1,700,000,000,000
        // ms.
        return cursor.isNull(column) ? null : new java.util.Date(cursor.getLong(column) * 1000L);
    }

    private static Integer intColumn(android.database.Cursor cursor, String name) {
        int column = cursor.getColumnIndex(name);
        // A column missing from the cursor (index -1) reads as null instead of throwing, so the
        // readers work on cursors that project only some columns.
        return column < 0 ? null : getInteger(cursor, column);
    }

    private static String stringColumn(android.database.Cursor cursor, String name) {
        int column = cursor.getColumnIndex(name);
        return column < 0 ? null : cursor.getString(column);
    }

    /** The match of the current row of a "matches" cursor, filled as ModelParser.readMatch fills it. */
    public static com.dalraren.euro.model.PlayerRecord readMatch(android.database.Cursor cursor) {
        // "date" is guarded the same way, but "id" is read without a guard and must be in the
        // cursor.
        int dateColumn = cursor.getColumnIndex("date");
        com.dalraren.euro.model.PlayerRecord match = new com.dalraren.euro.model.PlayerRecord(
                cursor.getInt(cursor.getColumnIndex("id")), intColumn(cursor, "round_id"),
                intColumn(cursor, "season_id"), intColumn(cursor, "venue_id"), intColumn(cursor, "team_a_id"),
                intColumn(cursor, "team_b_id"), intColumn(cursor, "group_id"),
                dateColumn < 0 ? null : getDate(cursor, dateColumn));
        Integer attendance = intColumn(cursor, "attendance");
        // A missing or NULL attendance is stored as 0.
        match.setShirtNumber(attendance == null ? 0 : attendance.intValue());
        match.setHeight(intColumn(cursor, "assist_referee_a_id"));
        match.setWeight(intColumn(cursor, "assist_referee_b_id"));
        match.setAge(intColumn(cursor, "fourth_official_id"));
        match.setRating(intColumn(cursor, "referee_id"));
        match.setValue(intColumn(cursor, "winner_id"));
        match.setCountry(stringColumn(cursor, "winner"));
        match.setCity(stringColumn(cursor, "formation_a"));
        match.setLeague(stringColumn(cursor, "formation_b"));
        match.setClub(stringColumn(cursor, "status"));
        match.setStatus(stringColumn(cursor, "match_period"));
        match.setCards(intColumn(cursor, "minute"));
        match.setFouls(intColumn(cursor, "minute_extra"));
        match.setPasses(intColumn(cursor, "gameweek"));
        match.setShots(intColumn(cursor, "penalty_shootout_score_a"));
        match.setTackles(intColumn(cursor, "penalty_shootout_score_b"));
        match.setSaves(intColumn(cursor, "halftime_score_a"));
        match.setCrosses(intColumn(cursor, "halftime_score_b"));
        match.setHomeRating(intColumn(cursor, "full_score_a"));
        match.setAwayRating(intColumn(cursor, "full_score_b"));
        match.setHomeAlt(intColumn(cursor, "extra_time_score_a"));
        match.setAwayAlt(intColumn(cursor, "extra_time_score_b"));
        match.setCornersA(intColumn(cursor, "corners_a"));
        match.setCornersB(intColumn(cursor, "corners_b"));
        match.setFoulsA(intColumn(cursor, "fouls_a"));
        match.setFoulsB(intColumn(cursor, "fouls_b"));
        match.setOffsidesA(intColumn(cursor, "offsides_a"));
        match.setOffsidesB(intColumn(cursor, "offsides_b"));
        match.setPossessionA(intColumn(cursor, "possessions_a"));
        match.setPossessionB(intColumn(cursor, "possessions_b"));
        match.setShotsOnTargetA(intColumn(cursor, "shots_target_a"));
        match.setShotsOnTargetB(intColumn(cursor, "shots_target_b"));
        match.setShotsWideA(intColumn(cursor, "shots_wide_a"));
        match.setShotsWideB(intColumn(cursor, "shots_wide_b"));
        match.setDrawGuessCount(intColumn(cursor, "guess_outcome_draw_count"));
        match.setTeamAGuessCount(intColumn(cursor, "guess_outcome_team_a_count"));
        match.setTeamBGuessCount(intColumn(cursor, "guess_outcome_team_b_count"));
        match.setBroadcasterAId(intColumn(cursor, "broadcaster_a_id"));
        match.setBroadcasterBId(intColumn(cursor, "broadcaster_b_id"));
        match.setBroadcasterCId(intColumn(cursor, "broadcaster_c_id"));
        return match;
    }

    /** The event of the current row of an "events" cursor, filled as ModelParser.readEvent fills it. */
    public static com.dalraren.euro.model.PlayerProfile readEvent(android.database.Cursor cursor) {
        // These id columns and person_id are read without a guard and must be in the cursor; only
        // parent_event_id is optional.
        com.dalraren.euro.model.PlayerProfile event = new com.dalraren.euro.model.PlayerProfile(
                cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("competition_id")),
                cursor.getInt(cursor.getColumnIndex("season_id")), cursor.getInt(cursor.getColumnIndex("team_id")),
                cursor.getInt(cursor.getColumnIndex("match_id")), intColumn(cursor, "parent_event_id"));
        event.setAge(intColumn(cursor, "round_id"));
        event.setWeight(intColumn(cursor, "group_id"));
        event.setRating(cursor.getInt(cursor.getColumnIndex("person_id")));
        event.setNationality(stringColumn(cursor, "code"));
        event.setGoals(intColumn(cursor, "minute"));
        event.setAssists(intColumn(cursor, "minute_extra"));
        event.setPositionLong(stringColumn(cursor, "name_ar"));
        event.setPositionEn(stringColumn(cursor, "name_en"));
        event.setPositionCode(stringColumn(cursor, "position_x"));
        event.setBirthplace(stringColumn(cursor, "position_y"));
        event.setValue(intColumn(cursor, "second"));
        event.setNote(stringColumn(cursor, "video_url"));
        return event;
    }

    /** The venue of the current row of a "venues" cursor. */
    public static com.dalraren.euro.model.Stadium readVenue(android.database.Cursor cursor) {
        // latitude and longitude are not checked for -1, so the cursor must include both columns.
        // NULL values become null Floats.
        int latitude = cursor.getColumnIndex("latitude");
        int longitude = cursor.getColumnIndex("longitude");
        com.dalraren.euro.model.Stadium venue = new com.dalraren.euro.model.Stadium(
                cursor.getInt(cursor.getColumnIndex("id")), stringColumn(cursor, "english_name"),
                stringColumn(cursor, "arabic_name"), getFloat(cursor, latitude), getFloat(cursor, longitude));
        venue.setAreaId(intColumn(cursor, "area_id"));
        return venue;
    }

    private static com.dalraren.euro.model.TeamName readTeam(android.database.Cursor cursor) {
        com.dalraren.euro.model.TeamName team = new com.dalraren.euro.model.TeamName(
                cursor.getInt(cursor.getColumnIndex("id")), stringColumn(cursor, "english_name"),
                stringColumn(cursor, "arabic_name"));
        team.setShortNameAr(stringColumn(cursor, "graph_color"));
        team.setShortNameEn(stringColumn(cursor, "background_color"));
        team.setCodeEn(stringColumn(cursor, "hue_color"));
        team.setCodeAr(stringColumn(cursor, "bright_color"));
        return team;
    }

    private static com.dalraren.euro.model.Player readPerson(android.database.Cursor cursor) {
        com.dalraren.euro.model.Player person = new com.dalraren.euro.model.Player(
                cursor.getInt(cursor.getColumnIndex("id")), stringColumn(cursor, "name_ar"),
                stringColumn(cursor, "name_en"));
        person.setFirstName(stringColumn(cursor, "first_name_ar"));
        person.setLastName(stringColumn(cursor, "first_name_en"));
        person.setShortName(stringColumn(cursor, "middle_name_ar"));
        person.setNickname(stringColumn(cursor, "middle_name_en"));
        person.setLocalName(stringColumn(cursor, "last_name_ar"));
        person.setEnglishName(stringColumn(cursor, "last_name_en"));
        person.setShirtNumber(intColumn(cursor, "nationality_id"));
        person.setCaps(intColumn(cursor, "country_of_birth_id"));
        int birth = cursor.getColumnIndex("date_of_birth");
        person.setBirthDate(birth < 0 ? null : getDate(cursor, birth));
        person.setCountryLocal(stringColumn(cursor, "place_of_birth_ar"));
        person.setCountryEn(stringColumn(cursor, "place_of_birth_en"));
        person.setCity(stringColumn(cursor, "foot"));
        person.setGoalsCount(intColumn(cursor, "height"));
        person.setPosition(stringColumn(cursor, "position"));
        person.setClub(stringColumn(cursor, "type"));
        person.setMarketValue(intColumn(cursor, "weight"));
        person.setAgent(stringColumn(cursor, "bio"));
        person.setPhoto(stringColumn(cursor, "photo_url"));
        return person;
    }

    /** "id IN (?, ?, ...)" for the non-null ids, with their values in args. */
    private static String idSelection(String column, java.util.Collection<Integer> ids, java.util.List<String> args) {
        // The separator depends on args.isEmpty(), so args must be empty on entry; every caller
        // here passes a fresh list. Null ids add neither a placeholder nor a value. Example: ids
        // [3, null, 7] give "id IN (?, ?)" with args ["3", "7"]. Empty or all-null ids give "id IN
        // ()" with no args, which callers detect and never run.
        StringBuilder selection = new StringBuilder(column).append(" IN (");
        for (Integer id : ids) {
            if (id != null) {
                selection.append(args.isEmpty() ? "?" : ", ?");
                args.add(String.valueOf(id));
            }
        }
        return selection.append(")").toString();
    }

    /** Reads one row of a cursor into a model object. */
    private interface RowReader<T> {
        T read(android.database.Cursor cursor);
    }

    /**
     * The rows of the table with these ids (null ids and ids the database lacks are left out), read
     * by the reader and keyed by their "id" column; columns null reads every column.
     */
    private static <T> android.util.SparseArray<T> byIds(com.dalraren.euro.data.MatchesDbAdapter db, String table,
            String[] columns, java.util.Collection<Integer> ids, RowReader<T> reader) {
        android.util.SparseArray<T> rows = new android.util.SparseArray<T>();
        SQLiteDatabase database = db.getDatabase();
        java.util.List<String> args = new java.util.ArrayList<String>();
        String selection = ids == null ? null : idSelection("id", ids, args);
        // An empty args list covers null, empty and all-null ids alike. No query runs and an empty
        // array is returned, never null.
        if (database == null || args.isEmpty()) {
            return rows;
        }
        android.database.Cursor cursor = database.query(table, columns, selection, args.toArray(new String[0]),
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows are keyed by the "id" column, so a columns list passed in must include
                // "id". An id asked for twice still yields one row, since IN matches each row
                // once.
                rows.put(cursor.getInt(cursor.getColumnIndex("id")), reader.read(cursor));
            }
            cursor.close();
        }
        return rows;
    }

    /** The match with this id, or null when the database lacks it. */
    public static com.dalraren.euro.model.PlayerRecord findMatch(com.dalraren.euro.data.MatchesDbAdapter db, int matchId) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return null;
        }
        android.database.Cursor cursor = database.query("matches", null, "id = ?",
                new String[] {String.valueOf(matchId)}, null, null, null);
        com.dalraren.euro.model.PlayerRecord match = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                match = readMatch(cursor);
            }
            cursor.close();
        }
        return match;
    }

    /** The match with this id, or null when the database lacks it (same as findMatch). */
    public static com.dalraren.euro.model.PlayerRecord getMatch(com.dalraren.euro.data.MatchesDbAdapter db, int matchId) {
        return findMatch(db, matchId);
    }

    /** The teams with these ids, by id (ids the database lacks are left out). */
    public static android.util.SparseArray<com.dalraren.euro.model.TeamName> findTeams(com.dalraren.euro.data.MatchesDbAdapter db,
            java.util.Collection<Integer> ids) {
        return byIds(db, "teams", null, ids, I::readTeam);
    }

    /** The team with this id, or null. */
    public static com.dalraren.euro.model.TeamName findTeam(com.dalraren.euro.data.MatchesDbAdapter db, int teamId) {
        // A team the database lacks comes back as null from SparseArray.get.
        return findTeams(db, java.util.Collections.singletonList(teamId)).get(teamId);
    }

    /** The persons with these ids, by id (ids the database lacks are left out). */
    public static android.util.SparseArray<com.dalraren.euro.model.Player> findPersons(com.dalraren.euro.data.MatchesDbAdapter db,
            java.util.Collection<Integer> ids) {
        return byIds(db, "persons", null, ids, I::readPerson);
    }

    /** The person with this id, or null. */
    public static com.dalraren.euro.model.Player findPerson(com.dalraren.euro.data.MatchesDbAdapter db, int personId) {
        return findPersons(db, java.util.Collections.singletonList(personId)).get(personId);
    }

    /** How many lineup rows ("L" events) the team has in the match. */
    public static int countLineupRows(com.dalraren.euro.data.MatchesDbAdapter db, int matchId, int teamId) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return 0;
        }
        return (int) android.database.DatabaseUtils.queryNumEntries(database, "events",
                "match_id = ? AND team_id = ? AND code = 'L'", new String[] {String.valueOf(matchId), String.valueOf(teamId)});
    }

    /** Team colour used where no team is known. */
    public static int defaultTeamColor() {
        // The 0xff alpha makes the colour opaque; its RGB part is the colour seeded for team 1.
        return 0xff1e5aa8;
    }

    /**
     * Binds a match header (the details screen's header or a match row): team names and logos,
     * the score (penalty shoot-out score under it) once there is one, and the status text.
     */
    public static void bindMatchHeader(Context context, com.dalraren.euro.model.PlayerRecord match,
            com.dalraren.euro.ui.match.header.MatchHeaderViews views, com.dalraren.euro.model.TeamName teamA,
            com.dalraren.euro.model.TeamName teamB) {
        String tbd = context.getString(com.dalraren.saudi.R.string.tbd);
        views.firstTeamName.setText(teamA == null ? tbd : teamA.localizedName(context));
        views.secondTeamName.setText(teamB == null ? tbd : teamB.localizedName(context));
        bindTeamImage(context, views.firstTeamImage, match.getMinutes(), teamA, false);
        bindTeamImage(context, views.secondTeamImage, match.getGoals(), teamB, true);

        java.text.NumberFormat nf = T.getNumberFormat(context);
        Integer scoreA = match.getHomeRatingBest();
        Integer scoreB = match.getAwayRatingBest();
        // A "Fixture" status hides any score the row holds. Both sides must be present; a single
        // score shows nothing.
        boolean hasScore = scoreA != null && scoreB != null && !"Fixture".equals(match.getClub());
        views.firstTeamScoreArea.setVisibility(hasScore ? android.view.View.VISIBLE : android.view.View.GONE);
        views.secondTeamScoreArea.setVisibility(hasScore ? android.view.View.VISIBLE : android.view.View.GONE);
        if (hasScore) {
            views.firstTeamScore.setText(nf.format(scoreA));
            views.secondTeamScore.setText(nf.format(scoreB));
        }
        // Penalty scores appear only under a visible score, and only when both sides have one.
        boolean hasPenalties = hasScore && match.getShots() != null && match.getTackles() != null;
        views.firstTeamPenaltyScore.setVisibility(hasPenalties ? android.view.View.VISIBLE : android.view.View.GONE);
        views.secondTeamPenaltyScore.setVisibility(hasPenalties ? android.view.View.VISIBLE : android.view.View.GONE);
        if (hasPenalties) {
            views.firstTeamPenaltyScore.setText("(" + nf.format(match.getShots()) + ")");
            views.secondTeamPenaltyScore.setText("(" + nf.format(match.getTackles()) + ")");
        }

        String status;
        // A match in play shows its minute even when it has a score, because this branch comes
        // before the score check. Half time wins over the minute. Example: minute 90 and
        // minute_extra 3 give "90+3'" in the locale's digits.
        if ("Playing".equals(match.getClub())) {
            if ("HT".equals(match.getStatus())) {
                status = context.getString(com.dalraren.saudi.R.string.half_time);
            } else if (match.getCards() != null) {
                status = nf.format(match.getCards()) + (match.getFouls() != null ? "+" + nf.format(match.getFouls()) : "") + "'";
            } else {
                status = context.getString(com.dalraren.saudi.R.string.live);
            }
        } else if (hasScore) {
            // A match with a score that is not in play shows a dash in place of a time.
            status = "-";
        } else if ("Postponed".equals(match.getClub()) || "Cancelled".equals(match.getClub())) {
            // Postponed and Cancelled show the stored status text as it is, not a string resource.
            status = match.getClub();
        } else {
            status = com.dalraren.euro.ui.util.DateFormatter.formatTime(match.getBirthDate());
        }
        views.statusText.setText(status);
    }

    private static void bindTeamImage(Context context, android.widget.ImageView image, Integer teamId,
            com.dalraren.euro.model.TeamName team, boolean isTeamB) {
        int fallback = com.dalraren.euro.ui.util.ActivityUtils.defaultTeamImage(team == null ? null : team.getNameEn(), isTeamB);
        com.dalraren.euro.ui.util.SportsImageLoader loader = context instanceof com.dalraren.euro.ui.util.ImageLoaderHost
                ? ((com.dalraren.euro.ui.util.ImageLoaderHost) context).getImageLoader() : null;
        // The local fallback image is used when this side has no team id, or when the context is
        // not an ImageLoaderHost and so offers no loader.
        if (teamId == null || loader == null) {
            image.setImageResource(fallback);
        } else {
            loader.displayWithFallback("https://media.example/images/teams/" + teamId + T.getImageSuffix(context) + ".png", image,
                    "team_" + teamId, fallback, com.dalraren.euro.ui.util.SportsImageLoader.TEAM_IMAGE_TYPE);
        }
    }

    private static String alarmKey(int matchId) {
        // There is one preference per match; match 42, for example, uses "match_alarm_42".
        // Clearing removes the key, so hasMatchAlarm falls back to false.
        return "match_alarm_" + matchId;
    }

    /** Whether an alarm at kick-off is recorded for the match. */
    public static boolean hasMatchAlarm(Context context, int matchId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(alarmKey(matchId), false);
    }

    /** Records the alarm set at kick-off for the match. */
    public static void saveMatchAlarm(Context context, int matchId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(alarmKey(matchId), true).commit();
    }

    /** Clears the alarm recorded for the match. */
    public static void clearMatchAlarm(Context context, int matchId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(alarmKey(matchId)).commit();
    }

    // ---- competition screens: teams, standings, scorers, squads, cards, charts ----

    /**
     * A rankings row as MatchStats (the fields MatchesDbAdapter.saveRanking writes). round_id and
     * group_id are stored as 0 when absent; 0 comes back as null (no round / no group).
     */
    public static com.dalraren.euro.model.MatchStats readRanking(android.database.Cursor cursor) {
        Integer roundId = intColumn(cursor, "round_id");
        Integer groupId = intColumn(cursor, "group_id");
        com.dalraren.euro.model.MatchStats stats = new com.dalraren.euro.model.MatchStats(
                stringColumn(cursor, "id"), cursor.getInt(cursor.getColumnIndex("team_id")),
                cursor.getInt(cursor.getColumnIndex("season_id")),
                roundId == null || roundId == 0 ? null : roundId,
                groupId == null || groupId == 0 ? null : groupId);
        // The counters from here on are read without a guard, so every one of these columns must
        // be in the cursor.
        stats.setMinutesPlayed(cursor.getInt(cursor.getColumnIndex("goals_against")));
        stats.setShots(cursor.getInt(cursor.getColumnIndex("goals_pro")));
        stats.setShotsOnTarget(cursor.getInt(cursor.getColumnIndex("last_rank")));
        stats.setPasses(cursor.getInt(cursor.getColumnIndex("matches_draw")));
        stats.setTackles(cursor.getInt(cursor.getColumnIndex("matches_lost")));
        stats.setFouls(cursor.getInt(cursor.getColumnIndex("matches_total")));
        stats.setCorners(cursor.getInt(cursor.getColumnIndex("matches_won")));
        stats.setOffsides(cursor.getInt(cursor.getColumnIndex("points")));
        stats.setSaves(cursor.getInt(cursor.getColumnIndex("rank")));
        stats.setSummary(stringColumn(cursor, "zone_start"));
        stats.setDetail(stringColumn(cursor, "zone_end"));
        return stats;
    }

    /** A season's standings, by group, round and rank. */
    public static java.util.List<com.dalraren.euro.model.MatchStats> findStandings(
            com.dalraren.euro.data.MatchesDbAdapter db, int seasonId) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            // Without a database this returns null; a season with no rows returns an empty list.
            // Callers must tell the two apart.
            return null;
        }
        java.util.List<com.dalraren.euro.model.MatchStats> result =
                new java.util.ArrayList<com.dalraren.euro.model.MatchStats>();
        android.database.Cursor cursor = database.query("rankings", null, "season_id = ?",
                new String[] {String.valueOf(seasonId)}, null, null, "group_id ASC, round_id ASC, rank ASC");
        while (cursor.moveToNext()) {
            result.add(readRanking(cursor));
        }
        cursor.close();
        return result;
    }

    /** Groups by id (TeamInfo as MatchesDbAdapter.saveGroup stores it). */
    public static android.util.SparseArray<com.dalraren.euro.model.TeamInfo> findGroups(
            com.dalraren.euro.data.MatchesDbAdapter db, java.util.Collection<Integer> ids) {
        return byIds(db, "groups", null, ids, I::readGroup);
    }

    /** A groups row (TeamInfo as MatchesDbAdapter.saveGroup stores it). */
    private static com.dalraren.euro.model.TeamInfo readGroup(android.database.Cursor cursor) {
        Integer competitionId = intColumn(cursor, "competition_id");
        Integer roundId = intColumn(cursor, "round_id");
        Integer seasonId = intColumn(cursor, "season_id");
        // A NULL or missing competition, round or season id reads as 0.
        com.dalraren.euro.model.TeamInfo group = new com.dalraren.euro.model.TeamInfo(
                cursor.getInt(cursor.getColumnIndex("id")), competitionId == null ? 0 : competitionId,
                roundId == null ? 0 : roundId, seasonId == null ? 0 : seasonId);
        group.setPoints(intColumn(cursor, "winner_team_id"));
        group.setNameLocal(stringColumn(cursor, "name_ar"));
        group.setNameEn(stringColumn(cursor, "name_en"));
        group.setCode(stringColumn(cursor, "details"));
        return group;
    }

    /** Rounds by id. */
    public static android.util.SparseArray<com.dalraren.euro.model.Round> findRounds(
            com.dalraren.euro.data.MatchesDbAdapter db, java.util.Collection<Integer> ids) {
        return byIds(db, "rounds", null, ids, I::readRound);
    }

    /** A rounds row. */
    private static com.dalraren.euro.model.Round readRound(android.database.Cursor cursor) {
        Integer seasonId = intColumn(cursor, "season_id");
        Integer competitionId = intColumn(cursor, "competition_id");
        Integer groups = intColumn(cursor, "groups");
        Integer outgroup = intColumn(cursor, "has_outgroup_matches");
        // start_date and end_date are read without a guard and must be in the cursor. A missing
        // groups count reads as 0, and any nonzero has_outgroup_matches reads as true.
        return new com.dalraren.euro.model.Round(
                cursor.getInt(cursor.getColumnIndex("id")), seasonId == null ? 0 : seasonId,
                competitionId == null ? 0 : competitionId, stringColumn(cursor, "english_name"),
                stringColumn(cursor, "arabic_name"), groups == null ? 0 : groups,
                outgroup != null && outgroup != 0, getDate(cursor, cursor.getColumnIndex("start_date")),
                getDate(cursor, cursor.getColumnIndex("end_date")), stringColumn(cursor, "type"));
    }

    /** A person_stats row as Standing (the fields MatchesDbAdapter.savePersonStat writes). */
    private static com.dalraren.euro.model.Standing personStatOf(android.database.Cursor cursor) {
        com.dalraren.euro.model.Standing stat = new com.dalraren.euro.model.Standing(stringColumn(cursor, "id"),
                cursor.getInt(cursor.getColumnIndex("person_id")), cursor.getInt(cursor.getColumnIndex("team_id")),
                cursor.getInt(cursor.getColumnIndex("season_id")));
        stat.setPlayed(intColumn(cursor, "appearances"));
        stat.setPoints(intColumn(cursor, "goals"));
        stat.setWins(intColumn(cursor, "minutes_played"));
        stat.setDraws(intColumn(cursor, "penalty_goals"));
        stat.setLosses(intColumn(cursor, "red_cards"));
        stat.setGoalsFor(intColumn(cursor, "yellow_cards"));
        stat.setGoalsAgainst(intColumn(cursor, "second_yellow_cards"));
        stat.setGoalDifference(intColumn(cursor, "shirt_number"));
        stat.setYellowCards(intColumn(cursor, "subs_on_bench"));
        stat.setRedCards(intColumn(cursor, "substitute_in"));
        stat.setBonus(intColumn(cursor, "substitute_out"));
        return stat;
    }

    private static java.util.List<com.dalraren.euro.model.Standing> personStats(
            com.dalraren.euro.data.MatchesDbAdapter db, String selection, String[] args, String orderBy) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return null;
        }
        java.util.List<com.dalraren.euro.model.Standing> result =
                new java.util.ArrayList<com.dalraren.euro.model.Standing>();
        android.database.Cursor cursor = database.query("person_stats", null, selection, args, null, null, orderBy);
        while (cursor.moveToNext()) {
            result.add(personStatOf(cursor));
        }
        cursor.close();
        return result;
    }

    /** A season's scorers (person_stats with goals), most goals first. */
    public static java.util.List<com.dalraren.euro.model.Standing> findScorers(
            com.dalraren.euro.data.MatchesDbAdapter db, int seasonId) {
        // "goals > 0" also leaves out rows whose goals is NULL. Rows with equal goals come in no
        // set order.
        return personStats(db, "season_id = ? AND goals > 0", new String[] {String.valueOf(seasonId)},
                "goals DESC");
    }

    /** A team's squad in a season (person_stats of the team). */
    public static java.util.List<com.dalraren.euro.model.Standing> findSquad(
            com.dalraren.euro.data.MatchesDbAdapter db, int seasonId, int teamId) {
        return personStats(db, "season_id = ? AND team_id = ?",
                new String[] {String.valueOf(seasonId), String.valueOf(teamId)}, null);
    }

    /** Card events ("YC", "Y2C", "RC") matching the selection, by match and minute. */
    private static java.util.List<com.dalraren.euro.model.PlayerProfile> cardEvents(
            com.dalraren.euro.data.MatchesDbAdapter db, String selection, String[] args) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return null;
        }
        java.util.List<com.dalraren.euro.model.PlayerProfile> result =
                new java.util.ArrayList<com.dalraren.euro.model.PlayerProfile>();
        android.database.Cursor cursor = database.query("events", null,
                selection + " AND code IN ('YC', 'Y2C', 'RC')", args, null, null, "match_id ASC, minute ASC");
        while (cursor.moveToNext()) {
            result.add(readEvent(cursor));
        }
        cursor.close();
        return result;
    }

    /** A team's cards in a season. */
    public static java.util.List<com.dalraren.euro.model.PlayerProfile> findTeamCards(
            com.dalraren.euro.data.MatchesDbAdapter db, int seasonId, int teamId) {
        return cardEvents(db, "season_id = ? AND team_id = ?",
                new String[] {String.valueOf(seasonId), String.valueOf(teamId)});
    }

    /** A person's cards in a season (EventsLoadTask passes person, season, team). */
    public static java.util.List<com.dalraren.euro.model.PlayerProfile> findPersonCards(
            com.dalraren.euro.data.MatchesDbAdapter db, int personId, int seasonId, int teamId) {
        return cardEvents(db, "person_id = ? AND season_id = ?",
                new String[] {String.valueOf(personId), String.valueOf(seasonId)});
    }

    /** The pie chart of the ranking pages. */
    public static org.achartengine.GraphicalView pieChart(FragmentActivity activity,
            org.achartengine.model.CategorySeries series, org.achartengine.renderer.DefaultRenderer renderer) {
        return org.achartengine.ChartFactory.getPieChartView(activity, series, renderer);
    }

    /** Whether the match has injured or suspended players (rows of "injuries" or "suspensions"). */
    public static boolean hasInjuriesOrSuspensions(com.dalraren.euro.data.MatchesDbAdapter db, int matchId) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return false;
        }
        String[] args = {String.valueOf(matchId)};
        // The suspensions table is queried only when the match has no injury row.
        return android.database.DatabaseUtils.queryNumEntries(database, "injuries", "match_id = ?", args) > 0
                || android.database.DatabaseUtils.queryNumEntries(database, "suspensions", "match_id = ?", args) > 0;
    }

    /** "(?,?,?)"-style placeholders for an IN list of these ids. */
    private static String inPlaceholders(java.util.Collection<Integer> ids) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < ids.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    private static String[] idArgs(java.util.Collection<Integer> ids) {
        String[] args = new String[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            args[i++] = String.valueOf(id);
        }
        return args;
    }

    /** The matches with these ids, keyed by match id. */
    public static android.util.SparseArray<com.dalraren.euro.model.PlayerRecord> findMatches(
            com.dalraren.euro.data.MatchesDbAdapter db, java.util.Collection<Integer> matchIds) {
        android.util.SparseArray<com.dalraren.euro.model.PlayerRecord> result = new android.util.SparseArray<>();
        android.database.sqlite.SQLiteDatabase sql = db.getDatabase();
        if (sql == null || matchIds.isEmpty()) {
            return result;
        }
        // inPlaceholders and idArgs both walk the whole collection, so the count of "?" always
        // equals the count of values. Example: ids {4, 9} give "id IN (?,?)" with ["4", "9"]. An
        // empty collection would give "IN ()", which the check above prevents.
        android.database.Cursor cursor = sql.query("matches", null, "id IN " + inPlaceholders(matchIds), idArgs(matchIds),
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                com.dalraren.euro.model.PlayerRecord match = readMatch(cursor);
                result.put(match.getPlayerId(), match);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The competitions of these seasons, keyed by season id. */
    public static android.util.SparseArray<com.dalraren.euro.model.MatchEntry> findCompetitionsBySeason(
            com.dalraren.euro.data.MatchesDbAdapter db, java.util.Collection<Integer> seasonIds) {
        android.util.SparseArray<com.dalraren.euro.model.MatchEntry> result = new android.util.SparseArray<>();
        android.database.sqlite.SQLiteDatabase sql = db.getDatabase();
        if (sql == null || seasonIds.isEmpty()) {
            return result;
        }
        // Keyed by season id (column 0), so two seasons of one competition each get their own copy
        // of it. The constructor arguments are read by position and follow this SELECT's order.
        android.database.Cursor cursor = sql.rawQuery("SELECT s.id, c.id, c.area_id, c.display_order, c.enabled,"
                + " c.format, c.authorized, c.type, c.team_type, c.english_name, c.arabic_name,"
                + " c.can_pick_favorite_team FROM seasons s JOIN competitions c ON c.id = s.competition_id"
                + " WHERE s.id IN " + inPlaceholders(seasonIds), idArgs(seasonIds));
        try {
            while (cursor.moveToNext()) {
                // the constructor takes type, team type, English and Arabic name as MatchesDbAdapter stores them
                com.dalraren.euro.model.MatchEntry competition = new com.dalraren.euro.model.MatchEntry(cursor.getInt(1),
                        getInteger(cursor, 2), cursor.getInt(3), cursor.getInt(4) == 1, cursor.getString(5),
                        cursor.getInt(6) == 1, cursor.getString(7), cursor.getString(8), cursor.getString(9),
                        cursor.getString(10));
                competition.setFlagged(cursor.getInt(11) == 1);
                result.put(cursor.getInt(0), competition);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * guessOf reads by position, so this order must match its indices 0 to 8.
     */
    private static final String[] GUESS_COLUMNS = {"guess_id", "user_id", "match_id", "team_a_guess", "team_b_guess",
            "outcome", "correct_outcome", "correct_score", "last_modified"};

    /** A guesses row read with GUESS_COLUMNS. */
    private static com.dalraren.euro.model.Guess guessOf(android.database.Cursor cursor) {
        com.dalraren.euro.model.Guess g = new com.dalraren.euro.model.Guess(getInteger(cursor, 0), getInteger(cursor, 1), getInteger(cursor, 2),
                getInteger(cursor, 3), getInteger(cursor, 4));
        g.setOutcome(cursor.getString(5));
        g.setCorrectOutcome(getInteger(cursor, 6));
        g.setCorrectScore(getInteger(cursor, 7));
        g.setLastModified(getDate(cursor, 8));
        return g;
    }

    /**
     * The user's correct guesses, newest first: those the server marked correct_score when
     * correctScore is set, else those it marked correct_outcome.
     */
    public static java.util.List<com.dalraren.euro.model.Guess> findCorrectGuesses(com.dalraren.euro.data.MatchesDbAdapter db,
            int userId, boolean correctScore) {
        java.util.List<com.dalraren.euro.model.Guess> result = new java.util.ArrayList<>();
        android.database.sqlite.SQLiteDatabase sql = db.getDatabase();
        if (sql == null) {
            return result;
        }
        android.database.Cursor cursor = sql.query("guesses", GUESS_COLUMNS,
                "user_id = ? AND " + (correctScore ? "correct_score" : "correct_outcome") + " = 1",
                new String[]{String.valueOf(userId)}, null, null, "last_modified DESC");
        try {
            while (cursor.moveToNext()) {
                result.add(guessOf(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The user's guess on the match, or null. */
    public static com.dalraren.euro.model.Guess findGuess(com.dalraren.euro.data.MatchesDbAdapter db, int userId,
            int matchId) {
        android.database.sqlite.SQLiteDatabase sql = db.getDatabase();
        if (sql == null) {
            return null;
        }
        android.database.Cursor cursor = sql.query("guesses", GUESS_COLUMNS, "user_id = ? AND match_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(matchId)}, null, null, null);
        try {
            // Only the first matching row is read.
            return cursor.moveToFirst() ? guessOf(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The ids of the users whose guess on the match has the right outcome, best ranked first. */
    public static java.util.List<Integer> findRightOutcomeUsers(com.dalraren.euro.data.MatchesDbAdapter db, int matchId) {
        java.util.List<Integer> result = new java.util.ArrayList<>();
        android.database.sqlite.SQLiteDatabase sql = db.getDatabase();
        if (sql == null) {
            return result;
        }
        // The LEFT JOIN keeps guessers who have no users row. "u.rank IS NULL" sorts 0 before 1,
        // so ranked users come first by rank and unranked ones last. user_id breaks ties, so
        // repeated calls return the same order.
        android.database.Cursor cursor = sql.rawQuery("SELECT g.user_id FROM guesses g"
                + " LEFT JOIN users u ON u.user_id = g.user_id WHERE g.match_id = ? AND g.correct_outcome = 1"
                + " ORDER BY u.rank IS NULL, u.rank, g.user_id", new String[]{String.valueOf(matchId)});
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Preference file of the Mobily pages: the page id and the data each page saved. */
    private static final String MOBILY_PREFS = "mobily";

    /**
     * The id the Mobily pages know this installation by, or null before the first visit.
     */
    public static String getMobilyId(Context context) {
        // This is a separate file from the default preferences, so clearSession leaves this id in
        // place.
        return context.getSharedPreferences(MOBILY_PREFS, Context.MODE_PRIVATE).getString("mobily_id", null);
    }

    /**
     * Stores the id the Mobily pages know this installation by.
     */
    public static void saveMobilyId(Context context, String mobilyId) {
        context.getSharedPreferences(MOBILY_PREFS, Context.MODE_PRIVATE).edit().putString("mobily_id", mobilyId).commit();
    }

    /**
     * The data the Mobily page of this mode ("votes" or "ads") saved through its bridge, or null.
     */
    public static String getMobilyData(Context context, String mode) {
        // The key joins the cache-key resource, "_" and the mode, so "votes" and "ads" are stored
        // apart in the same file.
        return context.getSharedPreferences(MOBILY_PREFS, Context.MODE_PRIVATE)
                .getString(context.getString(com.dalraren.saudi.R.string.pref_mobily_cache) + "_" + mode, null);
    }

    /**
     * Reads the news feed (RSS 2.0) at the address: per item its title, link, image (the
     * enclosure's url, "" when it has none) and description.
     */
    public static java.util.List<com.dalraren.euro.data.model.NewsItem> readNewsFeed(String url)
            throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
        java.util.List<com.dalraren.euro.data.model.NewsItem> items =
                new java.util.ArrayList<com.dalraren.euro.data.model.NewsItem>();
        java.io.InputStream in = openStream(url);
        try {
            org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(in, null);
            String title = null, link = null, image = null, content = null;
            boolean inItem = false;
            // Tags are read only inside an <item>, so the channel's own title, link and
            // description are ignored.
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("item".equals(name)) {
                        inItem = true;
                        // Fields reset at every item start, so a tag missing from one item never
                        // carries over the previous item's value. Title, link and description can
                        // therefore be null.
                        title = link = image = content = null;
                    } else if (inItem && "title".equals(name)) {
                        title = parser.nextText().trim();
                    } else if (inItem && "link".equals(name)) {
                        link = parser.nextText().trim();
                    } else if (inItem && "description".equals(name)) {
                        content = parser.nextText().trim();
                    } else if (inItem && "enclosure".equals(name)) {
                        image = parser.getAttributeValue(null, "url");
                    }
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                    // An item is added only at its closing tag. A missing enclosure becomes "",
                    // not null.
                    items.add(new com.dalraren.euro.data.model.NewsItem(title, link, image == null ? "" : image, content));
                    inItem = false;
                }
            }
        } finally {
            // The stream is closed even when parsing throws; the exception still reaches the
            // caller.
            in.close();
        }
        return items;
    }

    /**
     * The number of matches in play.
     */
    public static int countLiveMatches(com.dalraren.euro.data.MatchesDbAdapter db) {
        return (int) android.database.DatabaseUtils.longForQuery(db.getDatabase(),
                "select count(*) from matches where status = ?", new String[]{"Playing"});
    }

    /**
     * The number of today's matches (local day); those in play count only when includeLive.
     */
    public static int countTodaysMatches(com.dalraren.euro.data.MatchesDbAdapter db, boolean includeLive) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        // Local midnight is converted to Unix seconds to compare with the stored "date" column.
        long start = day.getTimeInMillis() / 1000L;
        // Adding a calendar day rather than 86,400 seconds keeps the end at the next local
        // midnight on days with a clock change (23 or 25 hours).
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        long end = day.getTimeInMillis() / 1000L;
        // The range is half-open, so a match at the next midnight counts for tomorrow. "status is
        // null" keeps rows without a status when in-play matches are left out; a bare "!=" would
        // drop them.
        return (int) android.database.DatabaseUtils.longForQuery(db.getDatabase(),
                "select count(*) from matches where date >= ? and date < ?"
                        + (includeLive ? "" : " and (status is null or status != 'Playing')"),
                new String[]{String.valueOf(start), String.valueOf(end)});
    }

    // ---- player screens: a player's country, trophy seasons and competitions ----

    /** The area with this id (a player's country of birth), or null. */
    public static com.dalraren.euro.model.Localized findArea(com.dalraren.euro.data.MatchesDbAdapter db, int areaId) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return null;
        }
        android.database.Cursor cursor = database.query("areas",
                new String[] {"id", "parent_id", "code", "english_name", "arabic_name"}, "id = ?",
                new String[] {String.valueOf(areaId)}, null, null, null);
        com.dalraren.euro.model.Localized area = cursor.moveToFirst()
                ? new com.dalraren.euro.model.Localized(cursor.getInt(0), getInteger(cursor, 1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4))
                : null;
        cursor.close();
        return area;
    }

    /** The seasons with these ids, by id (as MatchesDbAdapter.saveSeason stores them). */
    public static android.util.SparseArray<com.dalraren.euro.model.Season> findSeasons(com.dalraren.euro.data.MatchesDbAdapter db,
            java.util.Collection<Integer> seasonIds) {
        return byIds(db, "seasons", new String[] {"id", "competition_id", "english_name", "arabic_name", "start_date",
                "end_date", "enabled", "authorized", "manual_status_enabled", "manual_status_ar", "manual_status_en"},
                seasonIds, I::readSeason);
    }

    /** A seasons row, read in the column order findSeasons(db, ids) asks for. */
    private static com.dalraren.euro.model.Season readSeason(android.database.Cursor cursor) {
        com.dalraren.euro.model.Season season = new com.dalraren.euro.model.Season(cursor.getInt(0),
                cursor.getInt(1), cursor.getString(2), cursor.getString(3), getDate(cursor, 4), getDate(cursor, 5),
                cursor.getInt(6) != 0, cursor.getInt(7) != 0);
        season.setManualStatusEnabled(cursor.getInt(8) != 0);
        season.setManualStatusAr(cursor.getString(9));
        season.setManualStatusEn(cursor.getString(10));
        return season;
    }

    /**
     * The competitions of the seasons with these ids, by competition id (Season.getCompetitionId),
     * as MatchesDbAdapter.saveCompetition stores them.
     */
    public static android.util.SparseArray<com.dalraren.euro.model.MatchEntry> findCompetitions(com.dalraren.euro.data.MatchesDbAdapter db,
            java.util.Collection<Integer> seasonIds) {
        android.util.SparseArray<com.dalraren.euro.model.MatchEntry> competitions = new android.util.SparseArray<com.dalraren.euro.model.MatchEntry>();
        SQLiteDatabase database = db.getDatabase();
        java.util.List<String> args = new java.util.ArrayList<String>();
        String selection = seasonIds == null ? null : idSelection("seasons.id", seasonIds, args);
        if (database == null || args.isEmpty()) {
            return competitions;
        }
        // DISTINCT is needed because several of the given seasons can belong to one competition,
        // and the join would repeat its row. The selection names seasons.id because both tables
        // have an id column. The getters below read by position in this SELECT's order.
        android.database.Cursor cursor = database.rawQuery("SELECT DISTINCT competitions.id, competitions.area_id,"
                + " competitions.display_order, competitions.enabled, competitions.format, competitions.authorized,"
                + " competitions.type, competitions.team_type, competitions.english_name, competitions.arabic_name,"
                + " competitions.can_pick_favorite_team FROM competitions JOIN seasons"
                + " ON seasons.competition_id = competitions.id WHERE " + selection, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            com.dalraren.euro.model.MatchEntry competition = new com.dalraren.euro.model.MatchEntry(cursor.getInt(0),
                    getInteger(cursor, 1), cursor.getInt(2), cursor.getInt(3) != 0, cursor.getString(4), cursor.getInt(5) != 0,
                    cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
            competition.setFlagged(cursor.getInt(10) != 0);
            // The array is keyed by competition id, unlike findCompetitionsBySeason, which keys by
            // season id.
            competitions.put(competition.getId(), competition);
        }
        cursor.close();
        return competitions;
    }

    /** The venues with these ids, by id. */
    public static android.util.SparseArray<com.dalraren.euro.model.Stadium> findVenues(com.dalraren.euro.data.MatchesDbAdapter db,
            java.util.Collection<Integer> venueIds) {
        return byIds(db, "venues", null, venueIds, I::readVenue);
    }

    /** All matches the team plays (as team A or B), by date. */
    public static java.util.List<com.dalraren.euro.model.PlayerRecord> findTeamMatches(com.dalraren.euro.data.MatchesDbAdapter db,
            int teamId) {
        java.util.List<com.dalraren.euro.model.PlayerRecord> matches = new java.util.ArrayList<com.dalraren.euro.model.PlayerRecord>();
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            // Without a database this returns an empty list, not null, unlike findMatchesBetween.
            return matches;
        }
        android.database.Cursor cursor = database.query("matches", null, "team_a_id = ? OR team_b_id = ?",
                new String[] {String.valueOf(teamId), String.valueOf(teamId)}, null, null, "date ASC");
        while (cursor.moveToNext()) {
            matches.add(readMatch(cursor));
        }
        cursor.close();
        return matches;
    }

    /**
     * These codes are put into the SQL text, not bound, so each entry must stay a quoted literal.
     */
    private static final String GOAL_CODES = "'G', 'PG', 'OG', 'PS', 'PM'";

    private static java.util.List<com.dalraren.euro.model.PlayerProfile> events(com.dalraren.euro.data.MatchesDbAdapter db,
            String selection, String[] args, String order) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return null;
        }
        android.database.Cursor cursor = database.query("events", null, selection, args, null, null, order);
        if (cursor == null) {
            return null;
        }
        java.util.List<com.dalraren.euro.model.PlayerProfile> list = new java.util.ArrayList<com.dalraren.euro.model.PlayerProfile>();
        while (cursor.moveToNext()) {
            list.add(readEvent(cursor));
        }
        cursor.close();
        return list;
    }

    /** A team's goal events in a season, by match and minute (null without a database). */
    public static java.util.List<com.dalraren.euro.model.PlayerProfile> findTeamGoals(com.dalraren.euro.data.MatchesDbAdapter db,
            int seasonId, int teamId) {
        // Ordering by minute_extra puts stoppage-time goals after the regular minute they belong
        // to.
        return events(db, "season_id = ? AND team_id = ? AND code IN (" + GOAL_CODES + ")",
                new String[] {String.valueOf(seasonId), String.valueOf(teamId)}, "match_id, minute, minute_extra");
    }

    /** A person's goal events for a team in a season, by match and minute (null without a database). */
    public static java.util.List<com.dalraren.euro.model.PlayerProfile> findPersonGoals(com.dalraren.euro.data.MatchesDbAdapter db,
            int personId, int seasonId, int teamId) {
        return events(db, "person_id = ? AND season_id = ? AND team_id = ? AND code IN (" + GOAL_CODES + ")",
                new String[] {String.valueOf(personId), String.valueOf(seasonId), String.valueOf(teamId)},
                "match_id, minute, minute_extra");
    }

    /** The (goal) event with this id, or null. */
    public static com.dalraren.euro.model.PlayerProfile findEvent(com.dalraren.euro.data.MatchesDbAdapter db, int eventId) {
        java.util.List<com.dalraren.euro.model.PlayerProfile> list = events(db, "id = ?", new String[] {String.valueOf(eventId)}, null);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The assist of a goal: the event whose parent is the goal event, or null. */
    public static com.dalraren.euro.model.PlayerProfile findAssist(com.dalraren.euro.data.MatchesDbAdapter db, int eventId) {
        java.util.List<com.dalraren.euro.model.PlayerProfile> list = events(db, "parent_event_id = ?",
                new String[] {String.valueOf(eventId)}, "id");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The matches between two teams (either side at home), newest first (null without a database). */
    public static java.util.List<com.dalraren.euro.model.PlayerRecord> findMatchesBetween(com.dalraren.euro.data.MatchesDbAdapter db,
            int teamAId, int teamBId) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return null;
        }
        String a = String.valueOf(teamAId);
        String b = String.valueOf(teamBId);
        android.database.Cursor cursor = database.query("matches", null,
                "(team_a_id = ? AND team_b_id = ?) OR (team_a_id = ? AND team_b_id = ?)", new String[] {a, b, b, a},
                null, null, "date DESC");
        if (cursor == null) {
            return null;
        }
        java.util.List<com.dalraren.euro.model.PlayerRecord> matches = new java.util.ArrayList<com.dalraren.euro.model.PlayerRecord>();
        while (cursor.moveToNext()) {
            matches.add(readMatch(cursor));
        }
        cursor.close();
        return matches;
    }

    /** The suspensions of a match, filled as ModelParser's suspension reader fills them (null without a database). */
    public static java.util.List<com.dalraren.euro.model.Event> findSuspensions(com.dalraren.euro.data.MatchesDbAdapter db, int matchId) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return null;
        }
        android.database.Cursor cursor = database.query("suspensions", null, "match_id = ?",
                new String[] {String.valueOf(matchId)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        java.util.List<com.dalraren.euro.model.Event> list = new java.util.ArrayList<com.dalraren.euro.model.Event>();
        while (cursor.moveToNext()) {
            com.dalraren.euro.model.Event item = new com.dalraren.euro.model.Event(stringColumn(cursor, "id"),
                    cursor.getInt(cursor.getColumnIndex("match_id")), cursor.getInt(cursor.getColumnIndex("person_id")),
                    cursor.getInt(cursor.getColumnIndex("team_id")));
            Integer matches = intColumn(cursor, "matches");
            // A NULL match count is stored as 0. start_date and end_date are read without a guard
            // and must be in the cursor.
            item.setCapacity(matches == null ? 0 : matches.intValue());
            item.setTitle(stringColumn(cursor, "description"));
            item.setDescription(stringColumn(cursor, "type"));
            item.setStart(getDate(cursor, cursor.getColumnIndex("start_date")));
            item.setEnd(getDate(cursor, cursor.getColumnIndex("end_date")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    // ---- account screens: Twitter tokens, Twitter client, log-out ----

    static final String PREF_TWITTER_TOKEN = "twitter_token";
    static final String PREF_TWITTER_SECRET = "twitter_secret";
    static final String PREF_TWITTER_CONNECTED = "twitter_connected";

    /**
     * Saves the Twitter access token and secret of the user signing in, and whether Twitter is
     * connected.
     */
    public static void saveTwitterTokens(Context context, String token, String secret, boolean connected) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_TWITTER_TOKEN, token)
                .putString(PREF_TWITTER_SECRET, secret)
                .putBoolean(PREF_TWITTER_CONNECTED, connected)
                .commit();
    }

    /**
     * A twitter4j client signed with the app's keys and the saved access token, on Twitter's root
     * from the twitter_base_url setting (the preference of that name overrides the string resource).
     */
    public static twitter4j.Twitter getTwitter(Context context) {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        twitter4j.conf.ConfigurationBuilder conf = new twitter4j.conf.ConfigurationBuilder()
                .setOAuthConsumerKey(context.getString(com.dalraren.saudi.R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(context.getString(com.dalraren.saudi.R.string.twitter_consumer_secret))
                .setOAuthAccessToken(prefs.getString(PREF_TWITTER_TOKEN, null))
                .setOAuthAccessTokenSecret(prefs.getString(PREF_TWITTER_SECRET, null))
                .setRestBaseURL(prefs.getString("twitter_base_url",
                        context.getString(com.dalraren.saudi.R.string.twitter_base_url)) + "1.1/");
        return new twitter4j.TwitterFactory(conf.build()).getInstance();
    }

    /** Clears the local session: the logged-in user and the saved Twitter tokens. */
    public static void clearSession(Context context) {
        // All five keys go in one commit. The favourite team, selected season, welcome flags and
        // match alarms are kept.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(PREF_USER_ID)
                .remove(PREF_USER_NAME)
                .remove(PREF_TWITTER_TOKEN)
                .remove(PREF_TWITTER_SECRET)
                .remove(PREF_TWITTER_CONNECTED)
                .commit();
    }

    /** Preference key of the home screen's season: 0 = this week, -1 = the leaderboard, else a season id. */
    static final String PREF_SELECTED_SEASON = "selected_season";
    /** Preference key of the favourite team's id (a string), absent until the user picks one. */
    static final String PREF_FAVORITE_TEAM = "favorite_team";
    /** Preference key set once the welcome screen has been shown. */
    static final String PREF_WELCOME_SHOWN = "welcome_shown";
    /** Preference key set once a favourite team was picked on the welcome screen. */
    static final String PREF_WELCOME_DONE = "welcome_done";

    /** Stores the season the home screen shows (0 = this week, -1 = the leaderboard). */
    public static void saveSelectedSeason(Context context, int seasonId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_SELECTED_SEASON, seasonId).commit();
    }

    /** The season the home screen shows (0 = this week, -1 = the leaderboard). */
    public static int getSelectedSeason(Context context) {
        // The default of 0 means this week until the user picks a season.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_SELECTED_SEASON, 0);
    }

    /** Stores the favourite team's id. */
    public static void saveFavoriteTeam(Context context, String teamId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_FAVORITE_TEAM, teamId).commit();
    }

    /** The favourite team's id, or null when none was picked. */
    public static Integer getFavoriteTeam(Context context) {
        String teamId = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FAVORITE_TEAM, null);
        // The id is stored as a string. Empty or non-numeric values read as no team instead of
        // throwing.
        if (teamId == null || teamId.length() == 0) {
            return null;
        }
        try {
            return Integer.valueOf(teamId);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** True once the welcome screen has been shown. */
    public static boolean isWelcomeShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_WELCOME_SHOWN, false);
    }

    /** Records that the welcome screen has been shown. */
    public static void setWelcomeShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_WELCOME_SHOWN, true).commit();
    }

    /** Records that a favourite team was picked on the welcome screen. */
    public static void setWelcomeDone(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_WELCOME_DONE, true).commit();
    }

    /** A week in seconds: this week's matches are those of the past and the next seven days. */
    private static final long WEEK_SECONDS = 7L * 24 * 60 * 60;

    /** Played or cancelled matches count as older, all others as upcoming (as SeasonMatchesLoadTask splits them). */
    private static final String OLDER_MATCHES = "(status = 'Played' or status = 'Cancelled')";
    /**
     * A row whose status is NULL matches neither selection, because any comparison with NULL in
     * SQL yields NULL rather than true.
     */
    private static final String UPCOMING_MATCHES = "(status != 'Played' and status != 'Cancelled')";

    /** The selection of this week's older (the past seven days) or upcoming (the next seven days) matches. */
    private static String thisWeekSelection(boolean older, java.util.List<String> args) {
        // Match dates are stored as Unix seconds, so now is taken in seconds too. With now =
        // 1,000,000 the older window is date >= 395,200 and the upcoming one is date <= 1,604,800,
        // that is 604,800 s each way.
        long now = new java.util.Date().getTime() / 1000L;
        if (older) {
            args.add(String.valueOf(now - WEEK_SECONDS));
            return OLDER_MATCHES + " AND date >= ?";
        }
        args.add(String.valueOf(now + WEEK_SECONDS));
        // Upcoming has no lower bound, so an unplayed match dated before now still counts as
        // upcoming. The value goes into args in the same call that writes its placeholder, which
        // keeps the two paired for both callers.
        return UPCOMING_MATCHES + " AND date <= ?";
    }

    /** This week's older matches, newest first, or its upcoming ones, soonest first. */
    public static java.util.List<com.dalraren.euro.model.PlayerRecord> findThisWeekMatches(com.dalraren.euro.data.MatchesDbAdapter db,
            boolean older) {
        java.util.List<com.dalraren.euro.model.PlayerRecord> matches = new java.util.ArrayList<com.dalraren.euro.model.PlayerRecord>();
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return matches;
        }
        java.util.List<String> args = new java.util.ArrayList<String>();
        android.database.Cursor cursor = database.query("matches", null, thisWeekSelection(older, args),
                args.toArray(new String[0]), null, null, older ? "date DESC" : "date ASC");
        while (cursor.moveToNext()) {
            matches.add(readMatch(cursor));
        }
        cursor.close();
        return matches;
    }

    /** The number of this week's older or upcoming matches. */
    public static int countThisWeekMatches(com.dalraren.euro.data.MatchesDbAdapter db, boolean older) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return 0;
        }
        java.util.List<String> args = new java.util.ArrayList<String>();
        String selection = thisWeekSelection(older, args);
        return (int) android.database.DatabaseUtils.queryNumEntries(database, "matches", selection,
                args.toArray(new String[0]));
    }

    /** The number of the season's older or upcoming matches. */
    public static int countSeasonMatches(com.dalraren.euro.data.MatchesDbAdapter db, int seasonId, boolean older) {
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return 0;
        }
        return (int) android.database.DatabaseUtils.queryNumEntries(database, "matches",
                "season_id = ? AND " + (older ? OLDER_MATCHES : UPCOMING_MATCHES), new String[] {String.valueOf(seasonId)});
    }

    /** The competition of the current row of a "competitions" cursor, as MatchesDbAdapter.saveCompetition stores it. */
    public static com.dalraren.euro.model.MatchEntry readCompetition(android.database.Cursor cursor) {
        com.dalraren.euro.model.MatchEntry competition = new com.dalraren.euro.model.MatchEntry(
                cursor.getInt(cursor.getColumnIndex("id")), intColumn(cursor, "area_id"),
                cursor.getInt(cursor.getColumnIndex("display_order")), cursor.getInt(cursor.getColumnIndex("enabled")) != 0,
                stringColumn(cursor, "format"), cursor.getInt(cursor.getColumnIndex("authorized")) != 0,
                stringColumn(cursor, "type"), stringColumn(cursor, "team_type"), stringColumn(cursor, "english_name"),
                stringColumn(cursor, "arabic_name"));
        competition.setFlagged(cursor.getInt(cursor.getColumnIndex("can_pick_favorite_team")) != 0);
        return competition;
    }

    /**
     * The current season of each of these competitions, keyed by competition id: the enabled and
     * authorized season that started last.
     */
    public static android.util.SparseArray<com.dalraren.euro.model.Season> findCurrentSeasons(com.dalraren.euro.data.MatchesDbAdapter db,
            java.util.List<Integer> competitionIds) {
        android.util.SparseArray<com.dalraren.euro.model.Season> byCompetition = new android.util.SparseArray<com.dalraren.euro.model.Season>();
        SQLiteDatabase database = db.getDatabase();
        java.util.List<String> args = new java.util.ArrayList<String>();
        String selection = idSelection("competition_id", competitionIds, args);
        if (database == null || args.isEmpty()) {
            return byCompetition;
        }
        android.database.Cursor cursor = database.query("seasons", new String[] {"id"},
                selection + " AND enabled = 1 AND authorized = 1", args.toArray(new String[0]), null, null,
                "start_date ASC");
        java.util.List<Integer> seasonIds = new java.util.ArrayList<Integer>();
        while (cursor.moveToNext()) {
            seasonIds.add(cursor.getInt(0));
        }
        cursor.close();
        // Only ids are read first, and the full rows come from findSeasons, whose array does not
        // keep start order. The loop below therefore walks the id list.
        android.util.SparseArray<com.dalraren.euro.model.Season> seasons = findSeasons(db, seasonIds);
        // In start order, so that the season that started last stays for its competition.
        for (Integer seasonId : seasonIds) {
            com.dalraren.euro.model.Season season = seasons.get(seasonId);
            if (season != null) {
                byCompetition.put(season.getCompetitionId(), season);
            }
        }
        return byCompetition;
    }

    /**
     * The featured match of each of these seasons, keyed by season id: the next one not played
     * yet, else the last one played.
     */
    public static android.util.SparseArray<com.dalraren.euro.model.PlayerRecord> findFeaturedMatches(com.dalraren.euro.data.MatchesDbAdapter db,
            java.util.List<Integer> seasonIds) {
        android.util.SparseArray<com.dalraren.euro.model.PlayerRecord> matches = new android.util.SparseArray<com.dalraren.euro.model.PlayerRecord>();
        SQLiteDatabase database = db.getDatabase();
        if (database == null || seasonIds == null) {
            return matches;
        }
        for (Integer seasonId : seasonIds) {
            String[] args = new String[] {String.valueOf(seasonId)};
            // At most two single-row queries run per season. LIMIT "1" with date ASC picks the
            // soonest upcoming match.
            android.database.Cursor cursor = database.query("matches", null, "season_id = ? AND " + UPCOMING_MATCHES,
                    args, null, null, "date ASC", "1");
            // With no upcoming match, the first cursor is closed before the variable is reused for
            // the latest older match. A season with neither gets no entry.
            if (!cursor.moveToFirst()) {
                cursor.close();
                cursor = database.query("matches", null, "season_id = ? AND " + OLDER_MATCHES, args, null, null,
                        "date DESC", "1");
            }
            if (cursor.moveToFirst()) {
                matches.put(seasonId, readMatch(cursor));
            }
            cursor.close();
        }
        return matches;
    }

    /** The API's settings (settings table), key to value. */
    public static java.util.Map<String, String> readSettings(com.dalraren.euro.data.MatchesDbAdapter db) {
        java.util.Map<String, String> settings = new java.util.HashMap<String, String>();
        SQLiteDatabase database = db.getDatabase();
        if (database == null) {
            return settings;
        }
        android.database.Cursor cursor = database.query("settings", new String[] {"setting_key", "setting_value"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            // A setting_key that appears twice keeps the value of the last row read.
            settings.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return settings;
    }
}
