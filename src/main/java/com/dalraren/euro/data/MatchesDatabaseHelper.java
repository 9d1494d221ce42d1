package com.dalraren.euro.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.I;
import android.util.Log;

public final class MatchesDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Opens "saudimatches.db" at schema version 3. Raising that number makes SQLiteOpenHelper call
     * onUpgrade on existing installs, while a fresh install goes straight to onCreate. The null
     * argument selects the default cursor factory.
     */
    MatchesDatabaseHelper(Context context) {
        super(context, "saudimatches.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique path column holds at most one row per path.
        db.execSQL("create table apicalls(path varchar unique, last_updated timestamp);");

        db.execSQL("create table areas(id integer primary key, parent_id integer, code varchar, arabic_name varchar, english_name varchar);");

        db.execSQL("create table competitions(id integer primary key, area_id integer, display_order integer, enabled integer, format varchar, type varchar, team_type varchar, authorized integer, arabic_name varchar, english_name varchar, can_pick_favorite_team integer);");

        // Scores, match statistics and guess tallies are stored as column pairs ending in _a and
        // _b, one for the side in team_a_id and one for the side in team_b_id.
        db.execSQL("create table matches(id integer primary key, season_id integer, round_id integer, venue_id integer, team_a_id integer, team_b_id integer, group_id integer, winner_id integer, winner varchar, date timestamp, attendance integer, referee_id integer, assist_referee_a_id integer, assist_referee_b_id integer, fourth_official_id integer, formation_a varchar, formation_b varchar, status varchar, minute integer, minute_extra integer, match_period varchar, gameweek integer, penalty_shootout_score_a integer, penalty_shootout_score_b integer, halftime_score_a integer, halftime_score_b integer, full_score_a integer, full_score_b integer, extra_time_score_a integer, extra_time_score_b integer, corners_a integer, corners_b integer, fouls_a integer, fouls_b integer, offsides_a integer, offsides_b integer, possessions_a integer, possessions_b integer, shots_target_a integer, shots_target_b integer, shots_wide_a integer, shots_wide_b integer, guess_outcome_draw_count integer, guess_outcome_team_a_count integer, guess_outcome_team_b_count integer, broadcaster_a_id integer, broadcaster_b_id integer, broadcaster_c_id integer);");

        db.execSQL("create table rounds(id integer primary key, season_id integer, competition_id integer, start_date timestamp, end_date timestamp, type varchar, groups int, has_outgroup_matches int, arabic_name varchar, english_name varchar);");

        db.execSQL("create table seasons(id integer primary key, competition_id integer, enabled integer, authorized integer, start_date timestamp, end_date timestamp, arabic_name varchar, english_name varchar, manual_status_enabled integer, manual_status_ar varchar, manual_status_en varchar);");

        db.execSQL("create table groups(id integer primary key, competition_id integer, round_id integer, season_id integer, winner_team_id integer, name_ar varchar, name_en varchar, details varchar);");

        db.execSQL("create table teams(id integer primary key, arabic_name varchar, english_name varchar, graph_color varchar, background_color varchar, hue_color varchar, bright_color varchar);");

        db.execSQL("create table persons(id integer primary key, name_ar varchar, name_en varchar, first_name_ar varchar, first_name_en varchar, middle_name_ar varchar, middle_name_en varchar, last_name_ar varchar, last_name_en varchar, nationality_id integer, country_of_birth_id integer, date_of_birth timestamp, place_of_birth_ar varchar, place_of_birth_en varchar, foot varchar, height integer, position varchar, type varchar, weight integer, bio varchar, photo_url varchar);");

        db.execSQL("create table venues(id integer primary key, latitude float, longitude float, arabic_name varchar, english_name varchar, area_id integer);");

        // round_id and group_id are not null with default 0 because SQLite treats NULLs as
        // distinct in a unique index; with nulls, rank_index would accept duplicate season-wide
        // rows for the same team.
        db.execSQL("create table rankings(id varchar primary key, season_id integer, round_id integer not null default 0, group_id integer not null default 0, team_id integer, goals_against integer, goals_pro integer, last_rank integer, matches_draw integer, matches_lost integer, matches_total integer, matches_won integer, points integer, rank integer, zone_start varchar, zone_end varchar);");

        // Allows one ranking row per season, team, round and group; a standing with no round or
        // group uses 0 in both columns.
        db.execSQL("create unique index if not exists rank_index on rankings(season_id, team_id, round_id, group_id);");

        db.execSQL("create table person_stats(id varchar primary key, person_id integer, team_id integer, season_id integer, appearances integer, goals integer, minutes_played integer, penalty_goals integer, red_cards integer, yellow_cards integer, second_yellow_cards integer, shirt_number integer, subs_on_bench integer, substitute_in integer, substitute_out integer);");
        // Allows one stats row per person, team and season, alongside the text id key.
        db.execSQL("create unique index if not exists person_stats_index on person_stats(person_id, team_id, season_id);");

        db.execSQL("create table events(id integer primary key, competition_id integer, season_id integer, round_id integer, group_id integer, team_id integer, match_id integer, parent_event_id integer, person_id integer, code varchar, minute integer, minute_extra integer, name_ar varchar, name_en varchar, position_x varchar, position_y varchar, position_sort integer, second integer, video_url varchar);");

        db.execSQL("create table memberships(id integer primary key, person_id integer, team_id integer, active integer, start_date timestamp, end_date timestamp);");

        db.execSQL("create table transfers(id integer primary key, person_id integer, membership_id integer, from_team_id integer, team_id integer, type varchar, value integer, currency varchar, announced_date timestamp, start_date timestamp, end_date timestamp);");
        // Allows one transfer row per person, membership, source team and destination team.
        db.execSQL("create unique index if not exists transfers_index on transfers(person_id, membership_id, from_team_id, team_id);");

        db.execSQL("create table trophies(id integer primary key, person_id integer, season_id integer, winner_team_id integer, runnerup_team_id integer);");

        db.execSQL("create table injuries(id varchar primary key, match_id integer, person_id integer, team_id integer, start_date timestamp, end_date timestamp, expected_end_date timestamp, type varchar);");

        db.execSQL("create table suspensions(id varchar primary key, match_id integer, person_id integer, team_id integer, start_date timestamp, end_date timestamp, matches integer, description varchar, type varchar);");

        // Both ids are not null, so the unique index below allows each team and competition pair
        // exactly once.
        db.execSQL("create table team_competitions_map(id integer primary key, team_id integer not null, competition_id integer not null);");

        db.execSQL("create unique index if not exists team_competitions_index on team_competitions_map(team_id, competition_id);");

        // is_stale is not null with default 0, so rows inserted without it read as 0.
        db.execSQL("create table users(user_id integer primary key, twitter_id varchar, facebook_id varchar, display_name varchar, rank integer, points integer, favorite_team_id integer, favorite_player_ids varchar, birthdate timestamp, gender varchar, location_description varchar, location_latitude float, location_longitude float, last_modified timestamp, is_stale integer not null default 0);");
        db.execSQL("create table guesses(guess_id integer primary key, user_id integer, match_id integer, team_a_guess integer, team_b_guess integer, outcome varchar, correct_outcome integer, correct_score integer, last_modified timestamp);");

        db.execSQL("create table broadcasters(broadcaster_id integer primary key, arabic_name varchar, english_name varchar);");

        // Key-value table with one row per setting_key.
        db.execSQL("create table settings(setting_key varchar primary key, setting_value varchar);");

        // setTransactionSuccessful is reached only when all four seed calls return. Any exception
        // leaves the transaction unmarked, and endTransaction then rolls their writes back
        // together.
        db.beginTransaction();
        try {
            I.seedAreas(db);
            I.seedLeague(db);
            I.seedTeams(db);
            I.seedLeagueTeams(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("com.dalraren.euro.data.MatchesDbHelper", "exception prepopulating data", e);
        }
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any install older than version 3 gets its schema rebuilt. When oldVersion is 3 or more
        // this method changes nothing, so a later version bump passes through untouched.
        if (oldVersion < 3) {
            // IF EXISTS lets the drops succeed whichever of these tables the older schema actually
            // had.
            db.execSQL("DROP TABLE IF EXISTS apicalls");
            db.execSQL("DROP TABLE IF EXISTS areas");
            db.execSQL("DROP TABLE IF EXISTS competitions");
            db.execSQL("DROP TABLE IF EXISTS seasons");
            db.execSQL("DROP TABLE IF EXISTS matches");
            db.execSQL("DROP TABLE IF EXISTS rounds");
            db.execSQL("DROP TABLE IF EXISTS groups");
            db.execSQL("DROP TABLE IF EXISTS teams");
            db.execSQL("DROP TABLE IF EXISTS persons");
            db.execSQL("DROP TABLE IF EXISTS venues");
            db.execSQL("DROP TABLE IF EXISTS rankings");
            db.execSQL("DROP TABLE IF EXISTS person_stats");
            db.execSQL("DROP TABLE IF EXISTS events");
            db.execSQL("DROP TABLE IF EXISTS memberships");
            db.execSQL("DROP TABLE IF EXISTS transfers");
            db.execSQL("DROP TABLE IF EXISTS trophies");
            db.execSQL("DROP TABLE IF EXISTS injuries");
            db.execSQL("DROP TABLE IF EXISTS suspensions");
            db.execSQL("DROP TABLE IF EXISTS team_competitions_map");
            db.execSQL("DROP TABLE IF EXISTS users");
            db.execSQL("DROP TABLE IF EXISTS guesses");

            // Recreates the tables and indexes and repeats the seed step, so the upgraded store
            // starts out like a fresh install.
            onCreate(db);
        }
    }
}
