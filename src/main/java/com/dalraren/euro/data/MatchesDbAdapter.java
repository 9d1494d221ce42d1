/*
 * Writes lists of model objects into a local SQLite database and keeps, for each request path, the
 * time that path's data was last refreshed. Each save method that takes a list gets the shared
 * handle, runs one transaction around a loop over the list, and passes each element to a private
 * helper. The helper copies the element's getters into ContentValues and writes one row. A caught
 * SQLiteException rolls the whole batch back and makes the method return false. Most helpers write
 * with replace, but matches, teams and users use update-then-insert, so columns left out keep
 * their stored values. Every date is stored as whole Unix seconds.
 */
package com.dalraren.euro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.dalraren.euro.model.Broadcaster;
import com.dalraren.euro.model.Event;
import com.dalraren.euro.model.Guess;
import com.dalraren.euro.model.IdName;
import com.dalraren.euro.model.Localized;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.MatchSchedule;
import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.model.NamePair;
import com.dalraren.euro.model.Period;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Round;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.model.Standing;
import com.dalraren.euro.model.TeamInfo;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Transfer;
import com.dalraren.euro.model.Trophy;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.model.Stadium;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance caches its own database handle, but the helper that opens it is static, so all
 * adapters write through one helper.
 */
public final class MatchesDbAdapter {

    /**
     * Application context set in the constructor; it is read only when getDatabase builds the
     * shared helper for the first time.
     */
    private Context appContext;
    /**
     * Filled by the first getDatabase call and reused after that; the save and query methods call
     * getDatabase and then read this field directly, so it must be set before they touch the
     * database.
     */
    private SQLiteDatabase database;

    /**
     * Created at most once under the class lock in getDatabase and then reused by every adapter
     * instance.
     */
    private static MatchesDatabaseHelper sharedHelper;

    static {
        // The helper starts unset, so the first getDatabase call on any instance creates it.
        sharedHelper = null;
    }

    public MatchesDbAdapter(Context context) {
        this.appContext = null;
        this.database = null;
        // Only the application-wide context is kept. The context argument must not be null because
        // it is dereferenced here.
        this.appContext = context.getApplicationContext();
    }

    // =========================================================
    // Database Access
    // =========================================================

    /**
     * Lazily creates the shared helper and opens a writable database.
     */
    public final synchronized SQLiteDatabase getDatabase() {
        // sharedHelper is built from the application context, so it does not keep an activity
        // alive. It is shared by every adapter, so the class guards it.
        synchronized (MatchesDbAdapter.class) {
            // The method's own synchronized modifier locks only this instance. Without the class
            // lock, two adapters could both see null and create two helpers.
            if (sharedHelper == null)
                sharedHelper = new MatchesDatabaseHelper(appContext);
        }
        // The handle is opened once per adapter; later calls return the same object without going
        // back to the helper.
        if (database == null)
            database = sharedHelper.getWritableDatabase();
        return database;
    }

    // =========================================================
    // Update times
    // =========================================================

    public final Date getLastUpdated(String jsonPath) {
        // Null is returned both when no handle exists and when no row matches the path, so a null
        // result stands for "no recorded refresh".
        Date lastUpdated = null;
        getDatabase();
        if (database != null) {
            // The path is bound as a selection argument rather than concatenated, so its
            // characters are matched literally.
            Cursor cursor = database.query("apicalls", new String[]{"last_updated"}, "path= ?", new String[]{
                jsonPath
            }, null, null, null);
            if (cursor != null) {
                // Stored values are seconds, so they are scaled back to milliseconds. If several
                // rows matched, only the first is read. For example, a stored 1,700,000 becomes a
                // Date at 1,700,000,000 ms.
                if (cursor.moveToFirst())
                    lastUpdated = new Date(1000L * cursor.getLong(0));
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return lastUpdated;
    }

    /**
     * Stores the refresh time for a path, truncated to whole seconds. lastUpdated must not be null
     * because getTime is called on it unconditionally. Round trip: 12,345 ms is saved as 12 and
     * read back by getLastUpdated as 12,000 ms.
     */
    public final boolean setLastUpdated(String jsonPath, Date lastUpdated) {
        boolean saved = false;
        getDatabase();
        if (database != null) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("path", jsonPath);
            contentvalues.put("last_updated", Long.valueOf(lastUpdated.getTime() / 1000L));
            // replace returns -1 instead of throwing when the row cannot be written; that case is
            // what a false result reports.
            if (database.replace("apicalls", null, contentvalues) != -1L)
                saved = true;
        }
        return saved;
    }

    // =========================================================
    // Area functions
    // =========================================================
    public final boolean saveAreas(List<Localized> areas) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            // All rows of the list go into one transaction. If any write throws SQLiteException,
            // setTransactionSuccessful is skipped and endTransaction discards every row written by
            // this call. The same pattern is repeated by each list-taking save method below.
            database.beginTransaction();
            try {
                Localized area;
                // The update clause of the for statement runs after the body, so each pass first
                // fetches the next element and only then saves it. An empty list runs no pass but
                // still commits and returns true.
                for (Iterator iterator = areas.iterator(); iterator.hasNext(); saveArea(area))
                    area = (Localized) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding areas", e);
            }
            // endTransaction runs on both paths; it commits only when setTransactionSuccessful was
            // reached first.
            database.endTransaction();
        }
        return success;
    }

    /**
     * Writes one area with replace, taking id from getOrder and parent_id from getCount. A row
     * that replace cannot write returns -1, which is ignored here. That element is then missing
     * while the rest of the batch still commits.
     */
    private void saveArea(Localized area) {
        // Inside the saveAreas loop this call only returns the cached handle, so repeating it per
        // row costs little.
        getDatabase();
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("id", area.getOrder());
            values.put("parent_id", area.getCount());
            values.put("code", area.getCode());
            values.put("arabic_name", area.getLocal());
            values.put("english_name", area.getEnglish());
            database.replace("areas", null, values);
        }
    }

    // =========================================================
    // Competition functions
    // =========================================================

    public final boolean saveCompetitions(List<MatchEntry> competitions) {
        boolean success;
        success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                MatchEntry competition;
                for (Iterator iterator = competitions.iterator(); iterator.hasNext(); saveCompetition(competition))
                    competition = (MatchEntry) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding competitions", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Flags are stored as 1 or 0 through boolToInt: getHome feeds enabled, getFinished feeds
     * authorized and getFlagged feeds can_pick_favorite_team. The authorized value matters later,
     * because disableCompetitionsExcept only disables rows whose authorized is 1.
     */
    private void saveCompetition(MatchEntry competition) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", competition.getId());
        values.put("area_id", competition.getScore());
        values.put("display_order", competition.getMinute());
        values.put("enabled", boolToInt(competition.getHome()));
        values.put("format", competition.getVenue());
        values.put("arabic_name", competition.getNameA());
        values.put("english_name", competition.getNameB());
        values.put("type", competition.getTeamB());
        values.put("team_type", competition.getTeamA());
        values.put("authorized", boolToInt(competition.getFinished()));
        values.put("can_pick_favorite_team", boolToInt(competition.getFlagged()));
        database.replace("competitions", null, values);
    }

    // =========================================================
    // Season functions
    // =========================================================
    public final boolean saveSeasons(List<Season> seasons) {
        boolean success;
        success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Season season;
                for (Iterator iterator = seasons.iterator(); iterator.hasNext(); saveSeason(season))
                    season = (Season) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding seasons", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Every column is rewritten by replace, including the manual status texts.
     */
    private void saveSeason(Season season) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", season.getId());
        values.put("competition_id", season.getCompetitionId());
        values.put("enabled", boolToInt(season.isEnabled()));
        values.put("authorized", boolToInt(season.isAuthorized()));
        Date startDate = season.getStartDate();
        Date endDate = season.getEndDate();
        // toUnixSeconds turns a null date into a null Long, so a missing start or end date is
        // stored as SQL NULL rather than left out.
        values.put("start_date", toUnixSeconds(startDate));
        values.put("end_date", toUnixSeconds(endDate));
        values.put("arabic_name", season.getArabicName());
        values.put("english_name", season.getEnglishName());
        values.put("manual_status_enabled", boolToInt(season.isManualStatusEnabled()));
        values.put("manual_status_ar", season.getManualStatusAr());
        values.put("manual_status_en", season.getManualStatusEn());
        database.replace("seasons", null, values);
    }

    // =========================================================
    // Match functions
    // =========================================================

    public final boolean saveMatches(List<PlayerRecord> matches) {
        boolean success;
        success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                PlayerRecord match;
                for (Iterator iterator = matches.iterator(); iterator.hasNext(); saveMatch(match))
                    match = (PlayerRecord) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding matches", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Saves match info into database.  Must run in a transaction.
     */
    private void saveMatch(PlayerRecord match) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        // The id column is always set, and the same value is the key of the update below.
        values.put("id", match.getPlayerId());
        putIntIfPresent(values, "season_id", match.getOpponentId());
        putIntIfPresent(values, "round_id", match.getTeamId());
        putIntIfPresent(values, "venue_id", match.getSeasonId());
        putIntIfPresent(values, "team_a_id", match.getMinutes());
        putIntIfPresent(values, "team_b_id", match.getGoals());
        putIntIfPresent(values, "group_id", match.getAssists());
        putIntIfPresent(values, "winner_id", match.getValue());
        values.put("winner", match.getCountry());
        // Attendance is written only when positive; a zero or negative getShirtNumber leaves the
        // stored attendance unchanged.
        if (match.getShirtNumber() > 0)
            values.put("attendance", Integer.valueOf(match.getShirtNumber()));
        putIntIfPresent(values, "referee_id", match.getRating());
        putIntIfPresent(values, "assist_referee_a_id", match.getHeight());
        putIntIfPresent(values, "assist_referee_b_id", match.getWeight());
        putIntIfPresent(values, "fourth_official_id", match.getAge());
        putStringIfPresent(values, "formation_a", match.getCity());
        putStringIfPresent(values, "formation_b", match.getLeague());
        putStringIfPresent(values, "status", match.getClub());
        putIntIfPresent(values, "minute", match.getCards());
        putIntIfPresent(values, "minute_extra", match.getFouls());
        putStringIfPresent(values, "match_period", match.getStatus());
        putIntIfPresent(values, "gameweek", match.getPasses());
        putIntIfPresent(values, "penalty_shootout_score_a", match.getShots());
        putIntIfPresent(values, "penalty_shootout_score_b", match.getTackles());
        putIntIfPresent(values, "halftime_score_a", match.getSaves());
        putIntIfPresent(values, "halftime_score_b", match.getCrosses());
        putIntIfPresent(values, "full_score_a", match.getHomeRating());
        putIntIfPresent(values, "full_score_b", match.getAwayRating());
        putIntIfPresent(values, "extra_time_score_a", match.getHomeAlt());
        putIntIfPresent(values, "extra_time_score_b", match.getAwayAlt());
        putIntIfPresent(values, "corners_a", match.getCornersA());
        putIntIfPresent(values, "corners_b", match.getCornersB());
        putIntIfPresent(values, "fouls_a", match.getFoulsA());
        putIntIfPresent(values, "fouls_b", match.getFoulsB());
        putIntIfPresent(values, "offsides_a", match.getOffsidesA());
        putIntIfPresent(values, "offsides_b", match.getOffsidesB());
        putIntIfPresent(values, "possessions_a", match.getPossessionA());
        putIntIfPresent(values, "possessions_b", match.getPossessionB());
        putIntIfPresent(values, "shots_target_a", match.getShotsOnTargetA());
        putIntIfPresent(values, "shots_target_b", match.getShotsOnTargetB());
        putIntIfPresent(values, "shots_wide_a", match.getShotsWideA());
        putIntIfPresent(values, "shots_wide_b", match.getShotsWideB());
        putIntIfPresent(values, "guess_outcome_draw_count", match.getDrawGuessCount());
        putIntIfPresent(values, "guess_outcome_team_a_count", match.getTeamAGuessCount());
        putIntIfPresent(values, "guess_outcome_team_b_count", match.getTeamBGuessCount());
        // The three broadcaster columns differ from the rest: putIntOrNull puts an explicit null,
        // so an absent broadcaster clears that column on update instead of keeping the old value.
        putIntOrNull(values, "broadcaster_a_id", match.getBroadcasterAId(), true);
        putIntOrNull(values, "broadcaster_b_id", match.getBroadcasterBId(), true);
        putIntOrNull(values, "broadcaster_c_id", match.getBroadcasterCId(), true);
        // A null date is left out entirely, so an existing row keeps its stored date.
        Date date = match.getBirthDate();
        if (date != null)
            values.put("date", toUnixSeconds(date));
        // update returns the number of matched rows, and 0 means no row has this id yet, so the
        // same values are inserted. For example, saving an id that is already stored changes only
        // the supplied columns; an unknown id updates nothing and becomes a new row holding just
        // the columns put above.
        if (database.update("matches", values, (new StringBuilder()).append("id = ").append(match.getPlayerId()).toString(), null) == 0)
            database.insert("matches", null, values);
    }

    // =========================================================
    // Round functions
    // =========================================================

    public final boolean saveRounds(List<Round> rounds) {
        boolean success;
        success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Round round;
                for (Iterator iterator = rounds.iterator(); iterator.hasNext(); saveRound(round))
                    round = (Round) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding rounds", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Written with replace, so each save rewrites all columns; start and end dates may be null and
     * are then stored as NULL.
     */
    private void saveRound(Round round) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", round.getId());
        values.put("season_id", round.getSeasonId());
        values.put("competition_id", round.getCompetitionId());
        values.put("type", round.getType());
        values.put("groups", round.getGroups());
        values.put("has_outgroup_matches", Boolean.valueOf(round.hasOutgroupMatches()));
        values.put("arabic_name", round.getArabicName());
        values.put("english_name", round.getEnglishName());
        Date startDate = round.getStartDate();
        Date endDate = round.getEndDate();
        values.put("start_date", toUnixSeconds(startDate));
        values.put("end_date", toUnixSeconds(endDate));
        database.replace("rounds", null, values);
    }

    public final boolean saveGroups(List<TeamInfo> groups) {
        boolean success;
        success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                TeamInfo g;
                for (Iterator iterator = groups.iterator(); iterator.hasNext(); saveGroup(g))
                    g = (TeamInfo) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding groups", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * The group id comes from getPlayed, and competition, round, season and winner come from
     * getWon, getDrawn, getLost and getPoints. Every value is put without null filtering before
     * the replace.
     */
    private void saveGroup(TeamInfo g) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", g.getPlayed());
        values.put("competition_id", g.getWon());
        values.put("round_id", g.getDrawn());
        values.put("season_id", g.getLost());
        values.put("winner_team_id", g.getPoints());
        values.put("name_ar", g.getNameLocal());
        values.put("name_en", g.getNameEn());
        values.put("details", g.getCode());
        database.replace("groups", null, values);
    }

    // =========================================================
    // Team functions
    // =========================================================

    public final boolean saveTeams(List<TeamName> teams) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                TeamName t;
                // The loop is written out here because a team may need a second row. After the
                // team itself, a non-null getRank value is stored in team_competitions_map as the
                // competition_id for that team id. Both writes share the transaction, so a failure
                // on either rolls back the whole list.
                for (Iterator iterator = teams.iterator(); iterator.hasNext(); ) {
                    t = (TeamName) iterator.next();
                    saveTeam(t);
                    if (t.getRank() != null)
                        saveTeamCompetition(t.getId(), t.getRank().intValue());
                }

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding teams", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Names and the four colour columns are set only when non-null, and the row is updated in
     * place before any insert. A team carrying only an id and an English name therefore updates
     * that name and leaves the stored colours alone.
     */
    private void saveTeam(TeamName t) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", t.getId());
        putStringIfPresent(values, "arabic_name", t.getNameAr());
        putStringIfPresent(values, "english_name", t.getNameEn());
        putStringIfPresent(values, "graph_color", t.getShortNameAr());
        putStringIfPresent(values, "background_color", t.getShortNameEn());
        putStringIfPresent(values, "hue_color", t.getCodeEn());
        putStringIfPresent(values, "bright_color", t.getCodeAr());

        // An insert happens only when no row has this id, and it holds just the columns present,
        // with the others taking the table defaults.
        if (database.update("teams", values, (new StringBuilder()).append("id = ").append(t.getId()).toString(), null) == 0)
            database.insert("teams", null, values);
    }

    /**
     * Called only from saveTeams, inside its transaction, once per team whose getRank is non-null.
     */
    private void saveTeamCompetition(int teamId, int competition) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("team_id", Integer.valueOf(teamId));
        values.put("competition_id", Integer.valueOf(competition));
        database.replace("team_competitions_map", null, values);
    }

    // =========================================================
    // Person functions
    // =========================================================

    public final boolean savePersons(List<Player> persons) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Player p;
                for (Iterator iterator = persons.iterator(); iterator.hasNext(); savePerson(p)) {
                    p = (Player) iterator.next();
                }

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding persons", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Every column is put regardless of null, and replace rewrites the row. Only date_of_birth is
     * skipped when missing. If the replace removes an existing row, that column then takes its
     * default instead of the earlier birth date.
     */
    private void savePerson(Player u) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", u.getId());
        values.put("name_ar", u.getPositionEn());
        values.put("name_en", u.getPositionLocal());
        values.put("first_name_ar", u.getFirstName());
        values.put("first_name_en", u.getLastName());
        values.put("middle_name_ar", u.getShortName());
        values.put("middle_name_en", u.getNickname());
        values.put("last_name_ar", u.getLocalName());
        values.put("last_name_en", u.getEnglishName());
        values.put("nationality_id", u.getShirtNumber());
        values.put("country_of_birth_id", u.getCaps());
        values.put("place_of_birth_ar", u.getCountryLocal());
        values.put("place_of_birth_en", u.getCountryEn());
        values.put("foot", u.getCity());
        values.put("height", u.getGoalsCount());
        values.put("position", u.getPosition());
        values.put("type", u.getClub());
        values.put("weight", u.getMarketValue());
        values.put("bio", u.getAgent());
        values.put("photo_url", u.getPhoto());
        Date dob = u.getBirthDate();
        if (dob != null)
            values.put("date_of_birth", toUnixSeconds(dob));

        database.replace("persons", null, values);
    }

    public final boolean saveVenues(List<Stadium> newVenues) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Stadium venue;
                for (Iterator iterator = newVenues.iterator(); iterator.hasNext(); saveVenue(venue))
                    venue = (Stadium) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding venues", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Latitude, longitude, names and area are rewritten on each save through replace.
     */
    private void saveVenue(Stadium venue) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", Integer.valueOf(venue.getId()));
        values.put("latitude", venue.getLatitude());
        values.put("longitude", venue.getLongitude());
        values.put("arabic_name", venue.getArabicName());
        values.put("english_name", venue.getEnglishName());
        values.put("area_id", venue.getAreaId());
        database.replace("venues", null, values);
    }

    public final boolean saveRankings(List<MatchStats> ranking) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                MatchStats rank;
                for (Iterator iterator = ranking.iterator(); iterator.hasNext(); saveRanking(rank))
                    rank = (MatchStats) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding rankings", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Each MatchStats getter is mapped onto one standings column; for example, rank comes from
     * getSaves and points from getOffsides. No value is filtered for null.
     */
    private void saveRanking(MatchStats rank) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", rank.getLabel());
        values.put("season_id", rank.getOrder());
        values.put("round_id", rank.getMin());
        values.put("group_id", rank.getMax());
        values.put("team_id", rank.getYear());
        values.put("goals_against", rank.getMinutesPlayed());
        values.put("goals_pro", rank.getShots());
        values.put("last_rank", rank.getShotsOnTarget());
        values.put("matches_draw", rank.getPasses());
        values.put("matches_lost", rank.getTackles());
        values.put("matches_total", rank.getFouls());
        values.put("matches_won", rank.getCorners());
        values.put("points", rank.getOffsides());
        values.put("rank", rank.getSaves());
        values.put("zone_start", rank.getSummary());
        values.put("zone_end", rank.getDetail());

        database.replace("rankings", null, values);
    }

    /**
     * Returns early when there is no handle, but otherwise follows the same single-transaction
     * pattern as the other list savers.
     */
    public final boolean savePersonStats(List<Standing> stats) {
        boolean success = false;
        getDatabase();
        if (database == null)
            return success;
        database.beginTransaction();
        try {
            Standing stat;
            for (Iterator iterator = stats.iterator(); iterator.hasNext(); savePersonStat(stat))
                stat = (Standing) iterator.next();

            database.setTransactionSuccessful();
            success = true;
        } catch (SQLiteException e) {
            Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding person stats", e);
        }
        database.endTransaction();
        return success;
    }

    /**
     * The row id is taken from getTeamName and person_id from getRank. All counters are put
     * without null checks and written by replace.
     */
    private void savePersonStat(Standing stat) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", stat.getTeamName());
        values.put("person_id", stat.getRank());
        values.put("team_id", stat.getTeamId());
        values.put("season_id", stat.getGroupId());
        values.put("appearances", stat.getPlayed());
        values.put("goals", stat.getPoints());
        values.put("minutes_played", stat.getWins());
        values.put("penalty_goals", stat.getDraws());
        values.put("red_cards", stat.getLosses());
        values.put("yellow_cards", stat.getGoalsFor());
        values.put("second_yellow_cards", stat.getGoalsAgainst());
        values.put("shirt_number", stat.getGoalDifference());
        values.put("subs_on_bench", stat.getYellowCards());
        values.put("substitute_in", stat.getRedCards());
        values.put("substitute_out", stat.getBonus());
        database.replace("person_stats", null, values);
    }

    public final boolean saveEvents(List<PlayerProfile> events) {
        boolean success;
        success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                PlayerProfile event;
                for (Iterator iterator = events.iterator(); iterator.hasNext(); saveEvent(event))
                    event = (PlayerProfile) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding event", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Every event column is rewritten by replace, with id from getPace and match_id from
     * getPhysical.
     */
    private void saveEvent(PlayerProfile event) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", event.getPace());
        values.put("competition_id", event.getShooting());
        values.put("season_id", event.getPassing());
        values.put("round_id", event.getAge());
        values.put("group_id", event.getWeight());
        values.put("team_id", event.getDefending());
        values.put("match_id", event.getPhysical());
        values.put("parent_event_id", event.getOverall());
        values.put("person_id", event.getRating());
        values.put("code", event.getNationality());
        values.put("minute", event.getGoals());
        values.put("minute_extra", event.getAssists());
        values.put("name_ar", event.getPositionLong());
        values.put("name_en", event.getPositionEn());
        values.put("position_x", event.getPositionCode());
        values.put("position_y", event.getBirthplace());
        values.put("second", event.getValue());
        values.put("video_url", event.getNote());
        // position_sort is filled only when both getPositionCode and getBirthplace, which feed
        // position_x and position_y, are non-null. Otherwise the column is left out and, on a
        // replaced row, falls back to its default.
        if (event.getPositionCode() != null && event.getBirthplace() != null)
            values.put("position_sort", Integer.valueOf(event.getPositionNumber()));

        database.replace("events", null, values);
    }

    public final boolean saveBroadcasters(List<Broadcaster> broadcasters) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Broadcaster b;
                for (Iterator iterator = broadcasters.iterator(); iterator.hasNext(); saveBroadcaster(b))
                    b = (Broadcaster) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding broadcasters", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Keyed by broadcaster_id rather than an id column, with both names rewritten on every save.
     */
    private void saveBroadcaster(Broadcaster b) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("broadcaster_id", Integer.valueOf(b.getBroadcasterId()));
        values.put("arabic_name", b.getArabicName());
        values.put("english_name", b.getEnglishName());
        database.replace("broadcasters", null, values);
    }

    // =========================================================
    // Setting functions
    // =========================================================

    public final boolean saveSettings(List<NamePair> settings) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                NamePair s;
                for (Iterator iterator = settings.iterator(); iterator.hasNext(); saveSetting(s))
                    s = (NamePair) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding settings", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Stored as key/value rows: getFirst is written as setting_key and getSecond as setting_value.
     */
    private void saveSetting(NamePair s) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("setting_key", s.getFirst());
        values.put("setting_value", s.getSecond());
        database.replace("settings", null, values);
    }

    // =========================================================
    // Membership functions
    // =========================================================

    public final boolean saveMemberships(List<Period> memberships) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Period m;
                for (Iterator iterator = memberships.iterator(); iterator.hasNext(); saveMembership(m))
                    m = (Period) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding memberships", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Start and end dates are always put, so a missing date is stored as NULL. In saveTransfer, by
     * contrast, a missing date is left out.
     */
    private void saveMembership(Period m) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", m.getMembershipId());
        values.put("person_id", m.getPersonId());
        values.put("team_id", m.getTeamId());
        values.put("active", m.getActive());
        values.put("start_date", toUnixSeconds(m.getStartDate()));
        values.put("end_date", toUnixSeconds(m.getEndDate()));
        database.replace("memberships", null, values);
    }

    // =========================================================
    // Transfer functions
    // =========================================================

    public final boolean saveTransfers(List<Transfer> transfers) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Transfer f;
                for (Iterator iterator = transfers.iterator(); iterator.hasNext(); saveTransfer(f))
                    f = (Transfer) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding transfer", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * No id column is written here. The three dates are put only when present; on a replaced row,
     * a missing date is not carried over but takes the column default.
     */
    private void saveTransfer(Transfer f) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("person_id", Integer.valueOf(f.getPersonId()));
        values.put("membership_id", Integer.valueOf(f.getMembershipId()));
        values.put("from_team_id", Integer.valueOf(f.getFromTeamId()));
        values.put("team_id", Integer.valueOf(f.getTeamId()));
        values.put("type", f.getType());
        values.put("value", f.getValue());
        values.put("currency", f.getCurrency());
        if (f.getAnnouncedDate() != null)
            values.put("announced_date", toUnixSeconds(f.getAnnouncedDate()));
        if (f.getStartDate() != null)
            values.put("start_date", toUnixSeconds(f.getStartDate()));
        if (f.getEndDate() != null)
            values.put("end_date", toUnixSeconds(f.getEndDate()));
        database.replace("transfers", null, values);
    }

    // =========================================================
    // Trophy functions
    // =========================================================

    public final boolean saveTrophies(List<Trophy> trophies) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Trophy t;
                for (Iterator iterator = trophies.iterator(); iterator.hasNext(); saveTrophy(t))
                    t = (Trophy) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding trophies", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * All five ids are boxed and written; trophy rows carry no names or dates.
     */
    private void saveTrophy(Trophy t) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", Integer.valueOf(t.getId()));
        values.put("person_id", Integer.valueOf(t.getPersonId()));
        values.put("season_id", Integer.valueOf(t.getSeasonId()));
        values.put("winner_team_id", Integer.valueOf(t.getWinnerTeamId()));
        values.put("runnerup_team_id", Integer.valueOf(t.getRunnerupTeamId()));
        database.replace("trophies", null, values);
    }

    public final boolean saveInjuries(List<MatchSchedule> injuries) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                MatchSchedule injury;
                for (Iterator iterator = injuries.iterator(); iterator.hasNext(); saveInjury(injury))
                    injury = (MatchSchedule) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding injuries", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * The row id comes from getId; match, person and team ids are boxed, and each of the three
     * dates is put only when non-null.
     */
    private void saveInjury(MatchSchedule injury) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", injury.getId());
        values.put("match_id", Integer.valueOf(injury.getMatchId()));
        values.put("person_id", Integer.valueOf(injury.getPersonId()));
        values.put("team_id", Integer.valueOf(injury.getTeamId()));
        values.put("type", injury.getType());
        if (injury.getStartDate() != null)
            values.put("start_date", toUnixSeconds(injury.getStartDate()));
        if (injury.getEndDate() != null)
            values.put("end_date", toUnixSeconds(injury.getEndDate()));
        if (injury.getExpectedEndDate() != null)
            values.put("expected_end_date", toUnixSeconds(injury.getExpectedEndDate()));
        database.replace("injuries", null, values);
    }

    public final boolean saveSuspensions(List<Event> suspensions) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Event suspension;
                for (Iterator iterator = suspensions.iterator(); iterator.hasNext(); saveSuspension(suspension))
                    suspension = (Event) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding suspensions", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Event getters are reused for suspension columns: getName gives the id, getDay, getMonth and
     * getYear give match, person and team ids, and getCapacity gives the number of matches.
     */
    private void saveSuspension(Event suspension) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("id", suspension.getName());
        values.put("match_id", Integer.valueOf(suspension.getDay()));
        values.put("person_id", Integer.valueOf(suspension.getMonth()));
        values.put("team_id", Integer.valueOf(suspension.getYear()));
        values.put("matches", Integer.valueOf(suspension.getCapacity()));
        values.put("description", suspension.getTitle());
        values.put("type", suspension.getDescription());
        if (suspension.getStart() != null)
            values.put("start_date", toUnixSeconds(suspension.getStart()));
        if (suspension.getEnd() != null)
            values.put("end_date", toUnixSeconds(suspension.getEnd()));
        database.replace("suspensions", null, values);
    }

    // =========================================================
    // Guess functions
    // =========================================================

    public final boolean saveGuesses(List<Guess> guesses) {
        boolean success;
        success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                Guess guess;
                for (Iterator iterator = guesses.iterator(); iterator.hasNext(); saveGuess(guess))
                    guess = (Guess) iterator.next();

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding guess", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * last_modified always goes through toUnixSeconds, so a guess without a modification time is
     * stored with NULL there.
     */
    private void saveGuess(Guess guess) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("guess_id", Integer.valueOf(guess.getGuessId()));
        values.put("user_id", Integer.valueOf(guess.getUserId()));
        values.put("match_id", Integer.valueOf(guess.getMatchId()));
        values.put("team_a_guess", Integer.valueOf(guess.getTeamAGuess()));
        values.put("team_b_guess", Integer.valueOf(guess.getTeamBGuess()));
        values.put("outcome", guess.getOutcome());
        values.put("correct_outcome", Integer.valueOf(guess.getCorrectOutcome()));
        values.put("correct_score", Integer.valueOf(guess.getCorrectScore()));
        values.put("last_modified", toUnixSeconds(guess.getLastModified()));

        database.replace("guesses", null, values);
    }

    // =========================================================
    // User functions
    // =========================================================

    public final boolean saveUsers(List<UserProfile> users, int myUserId) {
        boolean success = false;
        getDatabase();
        if (database != null) {
            // The transaction starts before the stale update, so marking and refreshing are kept
            // or discarded together when the save loop fails.
            database.beginTransaction();

            // mark all other users stale
            String where = "user_id!=" + myUserId;
            ContentValues values = new ContentValues();
            values.put("is_stale", 1);
            // Every stored user except the signed-in one is flagged, and saveUser clears the flag
            // for each user in the list. Afterwards, is_stale is 1 for the other users missing
            // from this batch. Example: stored users 5, 9 and 12, myUserId 9, list holding 5: user
            // 12 ends stale, 5 is refreshed, and 9 is never marked.
            database.update("users", values, where, null);

            try {
                UserProfile user;
                boolean myProfile;
                for (Iterator iterator = users.iterator(); iterator.hasNext(); saveUser(user, myProfile))
                {
                    user = (UserProfile) iterator.next();
                    // myProfile is true only when myUserId is positive and matches this element,
                    // which makes saveUser update only if the stored copy is older. With myUserId
                    // 0 or less, no element is treated as the user's own.
                    myProfile = (myUserId > 0 && user.getUserId() == myUserId);
                }

                database.setTransactionSuccessful();
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding user", e);
            }
            database.endTransaction();
        }
        return success;
    }

    /**
     * Upserts one user by user_id. Optional fields are put only when non-null, so on update they
     * keep their stored values. Public, so it may also run on its own outside the transaction in
     * saveUsers.
     */
    public final void saveUser(UserProfile user, boolean myProfile) {
        getDatabase();
        if (database == null) {
            return;
        }
        ContentValues values;
        values = new ContentValues();
        values.put("user_id", Integer.valueOf(user.getUserId()));
        values.put("display_name", user.getNickname());
        values.put("rank", Integer.valueOf(user.getRank()));
        values.put("points", Integer.valueOf(user.getPoints()));
        // Every saved user is marked fresh, undoing the stale flag that saveUsers set at its
        // start.
        values.put("is_stale", Integer.valueOf(0));
        // Social ids, liked players, gender and location text are set only when non-null, so a
        // sparse profile leaves those stored columns unchanged.
        putStringIfPresent(values, "twitter_id", user.getTwitterId());
        putStringIfPresent(values, "facebook_id", user.getFacebookId());
        if (user.getFavoriteTeamId() != null)
            values.put("favorite_team_id", user.getFavoriteTeamId());
        putStringIfPresent(values, "favorite_player_ids", user.getLikedPlayerIds());
        putStringIfPresent(values, "gender", user.getGender());
        putStringIfPresent(values, "location_description", user.getLocation());
        if (user.getLatitude() != null)
            values.put("location_latitude", user.getLatitude());
        if (user.getLongitude() != null)
            values.put("location_longitude", user.getLongitude());
        if (user.getBirthdate() != null)
            values.put("birthdate", toUnixSeconds(user.getBirthdate()));
        if (user.getLastModified() != null)
            values.put("last_modified", toUnixSeconds(user.getLastModified()));

        // An empty suffix means a plain update-then-insert. For the user's own profile with a
        // modification time, the suffix makes the update apply only when the stored copy is older.
        String where = "";
        if (myProfile && user.getLastModified() != null)
            where = " AND last_modified<" + toUnixSeconds(user.getLastModified());

        // Worked case for the own profile with a new last_modified of 150. A stored 100 is
        // overwritten. A stored 200 matches nothing, and so does a stored NULL, because a
        // comparison with NULL is not true. The existence check below then keeps that row.
        if (database.update("users", values, "user_id = " + user.getUserId() + where, null) == 0)
            if (TextUtils.isEmpty(where)) {
                database.insert("users", null, values);
            } else {
                // the stored own profile may be newer; only insert when no row
                // for this user_id exists yet
                ContentValues values2 = new ContentValues();
                // Writing user_id back to its own value changes nothing, but update still reports
                // whether a row with this id exists.
                values2.put("user_id", user.getUserId());
                if (0 >= database.update("users", values2, "user_id = "
                    + user.getUserId(), null)) {
                    database.insert("users", null, values); // no row yet so insert all values
                }
            }
    }

    /**
     * Keeps only the listed competitions active. Map rows for other competitions are deleted, and
     * authorized competitions outside the list get enabled set to 0. Returns how many competitions
     * were disabled, or -1 without a handle; the number of deleted map rows is not returned. The
     * two writes run outside any transaction.
     */
    public final int disableCompetitionsExcept(List<Integer> competitionIds) {
        int count;
        count = 0;
        getDatabase();
        if (database != null) {
            StringBuilder competitionIdsCsv = new StringBuilder();
            int i = 0;
            // The separator is written before every element but the first. For [3, 7], the first
            // pass appends 3 and the second appends a comma and then 7, giving 3,7. An empty list
            // leaves nothing between the parentheses.
            for (Iterator iterator = competitionIds.iterator(); iterator.hasNext(); competitionIdsCsv.append((Integer) iterator.next())) {
                if (i++ != 0)
                    competitionIdsCsv.append(",");
            }
            // The delete uses the same list, so the map loses rows for any unlisted competition,
            // whether authorized or not.
            database.delete("team_competitions_map", "competition_id NOT IN(" + competitionIdsCsv + ")", null);
            ContentValues values = new ContentValues();
            values.put("enabled", Integer.valueOf(0));
            // Only rows with authorized = 1 are touched, so competitions not marked authorized
            // keep their enabled value whatever the list says.
            count = database.update("competitions", values, (new StringBuilder()).append("authorized = 1 AND id NOT IN(").append(competitionIdsCsv).append(")").toString(), null);
        } else {
            count = -1;
        }
        return count;
    }

    /**
     * Deletes rows named by type and id in one transaction, then logs how many rows each table
     * lost next to the number of items passed in.
     */
    public final boolean deleteItems(List<IdName> itemsGone) {
        boolean success;
        success = false;
        getDatabase();
        if (database != null) {
            database.beginTransaction();
            try {
                int eventDeletes = 0;
                int personDeletes = 0;
                int matchDeletes = 0;
                int groupDeletes = 0;
                IdName item;
                for (Iterator iterator = itemsGone.iterator(); iterator.hasNext(); ) {
                    item = (IdName) iterator.next();
                    int id = item.getId();
                    String type = item.getName();
                    Log.d("com.dalraren.euro.data.MatchesDbAdapter", "deleting: " + type + " and id " + id);
                    // The type string picks the table: event, person, match or group. Any other
                    // name, including null, matches no branch and the item is skipped. Because the
                    // literal is the receiver of equals, a null type does not throw.
                    if ("event".equals(type))
                        eventDeletes += database.delete("events", "id = ?", new String[]{
                            String.valueOf(id)
                        });
                    else if ("person".equals(type))
                        personDeletes += database.delete("persons", "id = ?", new String[]{
                            String.valueOf(id)
                        });
                    else if ("match".equals(type))
                        matchDeletes += database.delete("matches", "id = ?", new String[]{
                            String.valueOf(id)
                        });
                    else if ("group".equals(type))
                        groupDeletes += database.delete("groups", "id = ?", new String[]{
                            String.valueOf(id)
                        });
                }

                database.setTransactionSuccessful();
                // Counts come from the return value of delete, so an id that was already gone adds
                // 0. Comparing the counts with the list size in this log shows how many items
                // matched nothing.
                Log.d("com.dalraren.euro.data.MatchesDbAdapter", (new StringBuilder()).append("removed: ").append(eventDeletes).append(" events, ").append(personDeletes).append(" people, ").append(matchDeletes).append(" matches, ").append(groupDeletes).append(" groups.  items passed in: ").append(itemsGone.size()).toString());
                success = true;
            } catch (SQLiteException e) {
                Log.e("com.dalraren.euro.data.MatchesDbAdapter", "error adding suspensions", e);
            }
            database.endTransaction();
        }
        return success;
    }

    // =======================================================================
    // Utils
    // =======================================================================

    private static Long toUnixSeconds(Date date) {
        // Integer division drops the milliseconds: 1,999 ms gives 1 second. A null date yields a
        // null Long, which ContentValues writes as SQL NULL.
        return ((date == null) ? null : Long.valueOf(date.getTime() / 1000L));
    }

    private static Integer boolToInt(boolean value) {
        return Integer.valueOf(value ? 1 : 0);
    }

    /**
     * Puts an explicit null when val is null, so an update clears the column instead of keeping
     * it; otherwise delegates to putIntIfPresent.
     */
    private void putIntOrNull(ContentValues values, String key, Integer val, boolean nullable)
    {
        if (val == null)
            values.put(key, (Integer) null);
        else
            putIntIfPresent(values, key, val);
    }

    /**
     * Leaves the key out when val is null, which is what lets the update-then-insert writers keep
     * stored values. A null ContentValues is ignored as well.
     */
    private static void putIntIfPresent(ContentValues values, String key, Integer val) {
        if (val != null && values != null)
            values.put(key, val);
    }

    /**
     * String counterpart of putIntIfPresent: a null string is left out rather than written as
     * NULL, while an empty string is still written.
     */
    private static void putStringIfPresent(ContentValues values, String key, String val)
    {
        if (val != null)
            values.put(key, val);
    }
    
}
