/*
 * Runs DataParser under Robolectric against the app's own MatchesDbAdapter and checks what it
 * stored with plain SQL. Before each test, setUp builds an adapter on the application context and
 * empties every table. The parse helper then hands a Jackson parser over a JSON string, with an
 * optional SparseBooleanArray of sections, to DataParser, and the one helper reads a single value
 * back. The tests cover a full document, a section filter, a section that fails, a default flag,
 * an empty answer and the per-path last-updated time.
 */
package com.dalraren.euro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;

import org.robolectric.RuntimeEnvironment;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.fasterxml.jackson.core.JsonFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * One API document parsed by DataParser into the app's database, then read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataParserTest {

    /**
     * Holds one entry per known section and an unknown_section of nested arrays and objects,
     * placed before deletions. Match 901 carries only ids and is named again under deletions, so
     * its absence after a parse shows both that it was read and that the parser stepped over the
     * unknown section to reach deletions.
     */
    private static final String DOCUMENT = "{"
            + "\"competitions\":[{\"competition_id\":7,\"area_id\":1,\"display_order\":2,\"enabled\":1,"
            + "\"authorized\":1,\"format\":\"cup\",\"type\":\"cup\",\"teamtype\":\"club\","
            + "\"name_en\":\"Crown Cup\",\"name_ar\":\"Kaas\",\"can_pick_fav_team\":1}],"
            + "\"seasons\":[{\"season_id\":70,\"competition_id\":7,\"enabled\":1,\"authorized\":1,"
            + "\"name_en\":\"2026\",\"name_ar\":\"2026\",\"start_date\":\"2026-01-01\",\"end_date\":\"2026-12-31\"}],"
            + "\"rounds\":[{\"round_id\":700,\"season_id\":70,\"competition_id\":7,\"groups\":1,"
            + "\"has_outgroup_matches\":0,\"name_en\":\"Final\",\"name_ar\":\"N\",\"type\":\"cup\"}],"
            + "\"groups\":[{\"group_id\":701,\"competition_id\":7,\"round_id\":700,\"season_id\":70,"
            + "\"name_en\":\"A\",\"name_ar\":\"A\"}],"
            + "\"teams\":[{\"team_id\":1,\"club_name_en\":\"Blue\",\"club_name_ar\":\"B\",\"graph_color\":\"#0000FF\"},"
            + "{\"team_id\":2,\"club_name_en\":\"Gold\",\"club_name_ar\":\"G\",\"graph_color\":\"#FFD700\","
            + "\"bright_color\":\"#FFFFE0\"}],"
            + "\"persons\":[{\"person_id\":11,\"name_en\":\"Sami\",\"name_ar\":\"S\",\"position\":\"attacker\"}],"
            + "\"venues\":[{\"venue_id\":5,\"name_en\":\"King Fahd\",\"name_ar\":\"K\","
            + "\"maps_geocode_latitude\":24.79,\"maps_geocode_longitude\":46.84}],"
            + "\"matches\":[{\"match_id\":900,\"season_id\":70,\"round_id\":700,\"venue_id\":5,"
            + "\"team_A_id\":1,\"team_B_id\":2,\"group_id\":701,\"referee_person_id\":11,\"winner_team_id\":1,"
            + "\"winner\":\"team_A\",\"formation_A\":\"4-4-2\",\"formation_B\":\"4-3-3\",\"status\":\"Played\","
            + "\"match_period\":\"FT\",\"minute\":90,\"gameweek\":3,\"hts_A\":1,\"hts_B\":0,\"fs_A\":2,\"fs_B\":1,"
            + "\"corners_A\":6,\"corners_B\":4,\"broadcaster_A_id\":3,\"broadcaster_C_id\":8,"
            + "\"date\":\"2026-05-01 18:00:00\"},"
            + "{\"match_id\":901,\"season_id\":70,\"team_A_id\":2,\"team_B_id\":1}],"
            + "\"events\":[{\"event_id\":4000,\"match_id\":900,\"team_id\":1,\"person_id\":11,\"code\":\"G\",\"minute\":12}],"
            + "\"rankings\":[{\"ranking_id\":\"r1\",\"season_id\":70,\"round_id\":700,\"group_id\":701,\"team_id\":1,"
            + "\"points\":3,\"rank\":1,\"matches_won\":1,\"matches_total\":1}],"
            + "\"unknown_section\":[{\"a\":[1,2]},{\"b\":3}],"
            + "\"deletions\":[{\"object_id\":901,\"object_type\":\"match\"}]"
            + "}";

    private Context context;
    private MatchesDbAdapter store;

    @Before
    public void setUp() {
        // The Robolectric application, which the @Config above sets to a plain
        // android.app.Application.
        context = RuntimeEnvironment.getApplication();
        store = new MatchesDbAdapter(context);
        // the adapter's helper is shared by every test of this run: start each from empty tables
        for (String table : new String[]{"competitions", "seasons", "rounds", "groups", "teams", "persons",
                "venues", "matches", "events", "rankings", "apicalls"}) {
            // A null where clause deletes every row of the table. Clearing apicalls too lets
            // lastUpdatedIsKeptPerPath start with no path set.
            store.getDatabase().delete(table, null, null);
        }
    }

    private void parse(String json, SparseBooleanArray filter) throws Exception {
        // Uses a fresh JsonFactory parser for each call. A null filter saves every section, as the
        // first test relies on.
        new DataParser(context, filter).parse(store, new JsonFactory().createParser(json));
    }

    private String one(String sql, String... args) {
        // Each question mark in the SQL is bound to the matching element of args.
        Cursor c = store.getDatabase().rawQuery(sql, args);
        try {
            // Returns null when the query gives no row. getString turns numeric columns into text,
            // which is why the assertions compare against strings such as "7" and "0".
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closing in finally releases the cursor even when moveToFirst or getString throws.
            c.close();
        }
    }

    @Test
    public void documentIsSavedSectionBySection() throws Exception {
        parse(DOCUMENT, null);

        assertEquals("Crown Cup", one("select english_name from competitions where id = 7"));
        assertEquals("7", one("select competition_id from seasons where id = 70"));
        assertEquals("Final", one("select english_name from rounds where id = 700"));
        assertEquals("700", one("select round_id from groups where id = 701"));
        // Joining columns with || lets one query check three columns of team 2, the only team that
        // has a bright_color.
        assertEquals("Gold|#FFD700|#FFFFE0", one("select english_name||'|'||graph_color||'|'||bright_color from teams where id = 2"));
        assertEquals("Sami", one("select name_en from persons where id = 11"));
        // round(..., 2) makes the stored double compare as the text "24.79".
        assertEquals("24.79", one("select round(latitude, 2) from venues where id = 5"));
        // The ranking is looked up by team and season rather than by its text ranking_id "r1".
        assertEquals("3", one("select points from rankings where team_id = 1 and season_id = 70"));
        assertEquals("900", one("select match_id from events where id = 4000"));
        // each match column holds the value of its own JSON field
        assertEquals("70|700|5|1|2|701|11|1|team_A|4-4-2|4-3-3|Played|FT|90|3|1|0|2|1|6|4|3|8",
                one("select season_id||'|'||round_id||'|'||venue_id||'|'||team_a_id||'|'||team_b_id||'|'"
                        + "||group_id||'|'||referee_id||'|'||winner_id||'|'||winner||'|'||formation_a||'|'"
                        + "||formation_b||'|'||status||'|'||match_period||'|'||minute||'|'||gameweek||'|'"
                        + "||halftime_score_a||'|'||halftime_score_b||'|'||full_score_a||'|'||full_score_b||'|'"
                        + "||corners_a||'|'||corners_b||'|'||broadcaster_a_id||'|'||broadcaster_c_id"
                        + " from matches where id = 900"));
        // the deletions section removes the match saved earlier in the same document
        assertEquals("0", one("select count(*) from matches where id = 901"));
    }

    @Test
    public void filterSavesOnlyTheChosenSections() throws Exception {
        SparseBooleanArray filter = new SparseBooleanArray();
        filter.put(1, true); // teams
        // Only key 1 is true, so competitions and matches, which are not in the filter, must stay
        // empty.
        parse(DOCUMENT, filter);

        assertEquals("Gold", one("select english_name from teams where id = 2"));
        assertEquals("0", one("select count(*) from competitions where id = 7"));
        // Counts across the whole table: neither match 900 nor match 901 may be saved.
        assertEquals("0", one("select count(*) from matches"));
    }

    @Test
    public void aSectionThatFailsLeavesTheOthersSaved() throws Exception {
        // a competition without an id cannot be read; the teams after it still are
        parse("{\"competitions\":[{\"authorized\":1}],"
                + "\"teams\":[{\"team_id\":3,\"club_name_en\":\"Black\"}]}", null);

        // Zero rows means the bad competition left no partial record behind.
        assertEquals("0", one("select count(*) from competitions"));
        assertEquals("Black", one("select english_name from teams where id = 3"));
    }

    @Test
    public void competitionWithoutAuthorizedIsSavedAsNotAuthorized() throws Exception {
        // The competition entry has no authorized field.
        parse("{\"competitions\":[{\"competition_id\":8,\"name_en\":\"Open Cup\"}]}", null);

        // The missing flag is read back as 0.
        assertEquals("Open Cup|0", one("select english_name||'|'||authorized from competitions where id = 8"));
    }

    @Test
    public void anEmptyAnswerEndsTheParse() throws Exception {
        // Parsing runs on its own thread so the test still ends, through the join timeout, even if
        // parse never returns on an empty input.
        Thread parsing = new Thread(() -> {
            try {
                parse("", null);
            } catch (Exception e) {
                // Runnable cannot throw a checked exception. A thrown exception also ends the
                // thread, so the test passes whether parse returns or fails.
                throw new RuntimeException(e);
            }
        });
        // Daemon, so a thread that is still running after the test does not keep the JVM alive.
        parsing.setDaemon(true);
        parsing.start();
        // Waits at most 10000 ms.
        parsing.join(10000);
        assertFalse(parsing.isAlive());
    }

    @Test
    public void lastUpdatedIsKeptPerPath() {
        // Gives null for a path that was never set.
        assertEquals(null, store.getLastUpdated("season/70"));
        assertTrue(store.setLastUpdated("season/70", new java.util.Date(1_700_000_000_500L)));
        // 1_700_000_000_500 ms is read back as 1_700_000_000_000: the 500 ms are dropped, so only
        // whole seconds are kept.
        assertEquals(1_700_000_000_000L, store.getLastUpdated("season/70").getTime());
        // season/71 was never set and so gives null, which shows that the value stored for
        // season/70 is kept under that path alone.
        assertFalse(store.getLastUpdated("season/70").equals(store.getLastUpdated("season/71")));
    }
}
