package com.dalraren.euro.util;

import android.content.Context;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.dalraren.euro.parsing.ModelParser;
import com.dalraren.euro.data.MatchesDbAdapter;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the API's top-level JSON object and saves each recognized array section through the data
 * store, one section at a time in document order.
 */
public final class DataParser {
    
    private static final String TAG = "com.dalraren.euro.api.DataParser";
    
    /**
     * Null parses every section. Otherwise a section runs only if its key is set true, and a
     * missing key counts as false: areas 0, teams 1, events 2, groups 3, venues 4, rounds 5,
     * matches 6, seasons 7, persons 8, trophies 9, rankings 10, transfers 11, membership 12,
     * statistics 13, competitions 14, injuries 15, suspensions 16, deletions 17, users 18, guesses
     * 19, broadcasters 20, settings 21.
     */
    private SparseBooleanArray filter = null;
    
    /**
     * Read once at construction and passed to saveUsers, so a later change to I.getUserId is not
     * seen.
     */
    private int userId;
    
    /**
     * Each list holds the last section read for it; only competitions and users are exposed.
     */
    private List<Localized> areas;
    private List<TeamName> teams;
    private List<IdName> deletions;
    private List<Period> memberships;
    private List<MatchSchedule> injuries;
    private List<Event> suspensions;
    private List<MatchEntry> competitions;
    private List<Trophy> trophies;
    private List<PlayerProfile> events;
    private List<Standing> statistics;
    private List<Round> rounds;
    private List<Broadcaster> broadcasters;
    private List<MatchStats> rankings;
    private List<PlayerRecord> matches;
    private List<UserProfile> users;
    private List<Guess> guesses;
    private List<Transfer> transfers;
    private List<NamePair> settings;
    private List<TeamInfo> groups;
    private List<Season> seasons;
    private List<Player> persons;
    private List<Stadium> venues;

    public DataParser(Context context, SparseBooleanArray filter) {
        // Stored as given, not copied, so later edits to it by the caller affect parse.
        this.filter = filter;
        this.userId = I.getUserId(context);
    }
    
    /**
     * Null until a competitions section is read. If saving then fails, this still returns the list
     * that was read.
     */
    public List<MatchEntry> getCompetitions() {
        return competitions;
    }
    
    /**
     * Same rule as getCompetitions: null until read, and kept even if saveUsers fails.
     */
    public List<UserProfile> getUsers() {
        return users;
    }
    
    /**
     * Parses API json data and saves each known section to the data store.
     *
     * @param dataStore The database adapter to perform saves.
     * @param parser JSON data source; closed when parsing ends.
     * @throws IOException when the data cannot be read or is not well-formed JSON
     */
    public void parse(MatchesDbAdapter dataStore, JsonParser parser) throws IOException {

        // Only arrays are dispatched. Objects are walked into, so a known array name nested inside
        // an object is handled like a top-level one. Section failures are caught below so later
        // sections still load; errors from the outer token reads are logged and rethrown.
        try {
            // only the document's own end object ends it (a section that failed stops inside its
            // array), and so does the end of the input
            while ((parser.nextToken() != JsonToken.END_OBJECT || !parser.getParsingContext().inRoot())
                    && !parser.isClosed()) {
                // extract the name of the current token
                String fieldName = parser.getCurrentName();
                // All start array types should be under objects
                if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                    // areas
                    if ("areas".equals(fieldName)) {
                        // skipChildren moves to this array's END_ARRAY, so continue resumes with
                        // the next field; every section's filter check works this way.
                        if (filter != null && !filter.get(0, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        // Each section has its own try, so a failure stops only that section. The
                        // parser may be left inside the array, and the outer loop then walks its
                        // remaining tokens.
                        try {
                            Log.d(TAG, "parsing areas...");
                            List<Localized> areaList = new ArrayList<Localized>();
                            // Scalar elements are stepped over; only objects are handed to
                            // readArea.
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                                    areaList.add(ModelParser.readArea(parser));
                                }
                            }
                            // Assigned only after the whole array is read, so a failure midway
                            // leaves areas unchanged and saves nothing.
                            this.areas = areaList;
                            dataStore.saveAreas(areas);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing areas: " + e, e);
                        }
                    }
                    
                    // competitions
                    else if ("competitions".equals(fieldName)) {
                        if (filter != null && !filter.get(14, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing competitions...");
                            // From here on, each section reads its whole array through ModelParser
                            // and then saves. The field is set before the save, so a failed save
                            // still leaves it set.
                            competitions = ModelParser.readCompetitions(parser);
                            dataStore.saveCompetitions(competitions);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing competitions: " + e, e);
                        }
                    }

                    // matches
                    else if ("matches".equals(fieldName)) {
                        if (filter != null && !filter.get(6, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing matches...");
                            matches = ModelParser.readMatches(parser);
                            dataStore.saveMatches(matches);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing matches: " + e, e);
                        }
                    }
                    
                    // rounds
                    else if ("rounds".equals(fieldName)) {
                        if (filter != null && !filter.get(5, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing rounds...");
                            rounds = ModelParser.readRounds(parser);
                            dataStore.saveRounds(rounds);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing rounds: " + e, e);
                        }
                    }
                    
                    // competition seasons
                    else if ("seasons".equals(fieldName)) {
                        if (filter != null && !filter.get(7, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing seasons...");
                            seasons = ModelParser.readSeasons(parser);
                            dataStore.saveSeasons(seasons);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing seasons: " + e, e);
                        }
                    }
                    
                    // groups
                    else if ("groups".equals(fieldName)) {
                        if (filter != null && !filter.get(3, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing groups...");
                            groups = ModelParser.readGroups(parser);
                            dataStore.saveGroups(groups);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing groups: " + e, e);
                        }
                    }
                    
                    // teams
                    else if ("teams".equals(fieldName)) {
                        if (filter != null && !filter.get(1, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing teams...");
                            teams = ModelParser.readTeams(parser);
                            dataStore.saveTeams(teams);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing teams: " + e, e);
                        }
                    }

                    // persons
                    else if ("persons".equals(fieldName)) {
                        if (filter != null && !filter.get(8, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing persons...");
                            persons = ModelParser.readPersons(parser);
                            dataStore.savePersons(persons);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing persons: " + e, e);
                        }
                    }
                    
                    // venues
                    else if ("venues".equals(fieldName)) {
                        if (filter != null && !filter.get(4, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing venues...");
                            venues = ModelParser.readVenues(parser);
                            dataStore.saveVenues(venues);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing venues: " + e, e);
                        }
                    }
                    
                    // trophies
                    else if ("trophies".equals(fieldName)) {
                        if (filter != null && !filter.get(9, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing trophies...");
                            trophies = ModelParser.readTrophies(parser);
                            dataStore.saveTrophies(trophies);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing trophies: " + e, e);
                        }
                    }
                    
                    // standings
                    else if ("rankings".equals(fieldName)) {
                        if (filter != null && !filter.get(10, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing rankings...");
                            
                            rankings  = ModelParser.readStandings(parser);
                            dataStore.saveRankings(rankings);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing rankings: " + e, e);
                        }
                    }
                    
                    // transfers
                    else if ("transfers".equals(fieldName)) {
                        if (filter != null && !filter.get(11, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing transfers...");
                            transfers = ModelParser.readTransfers(parser);
                            dataStore.saveTransfers(transfers);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing transfers: " + e, e);
                        }
                    }
                    
                    // membership
                    else if ("membership".equals(fieldName)) {
                        if (filter != null && !filter.get(12, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing memberships...");
                            memberships = ModelParser.readMemberships(parser);
                            dataStore.saveMemberships(memberships);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing memberships: " + e, e);
                        }
                    }
                    
                    // person statistics
                    else if ("statistics".equals(fieldName)) {
                        if (filter != null && !filter.get(13, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing person statistics...");
                            statistics = ModelParser.readPlayerStatistics(parser);
                            dataStore.savePersonStats(statistics);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing person statistics: " + e, e);
                        }
                    }
                    
                    // events
                    else if ("events".equals(fieldName)) {
                        if (filter != null && !filter.get(2, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing events...");
                            events = ModelParser.readEvents(parser);
                            dataStore.saveEvents(events);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing rankings: " + e, e);
                        }
                    }
                    
                    // injuries
                    else if ("injuries".equals(fieldName)) {
                        if (filter != null && !filter.get(15, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing injuries...");
                            injuries = ModelParser.readInjuries(parser);
                            dataStore.saveInjuries(injuries);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing injuries: " + e, e);
                        }
                    }
                    
                    // suspensions
                    else if ("suspensions".equals(fieldName)) {
                        if (filter != null && !filter.get(16, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing suspensions...");
                            suspensions = ModelParser.readSuspensions(parser);
                            dataStore.saveSuspensions(suspensions);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing suspensions: " + e, e);
                        }
                    }
                    
                    // deletions
                    else if ("deletions".equals(fieldName)) {
                        if (filter != null && !filter.get(17, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing deletions...");
                            deletions = ModelParser.readDeletions(parser);
                            // Deletions apply where they appear in the stream, so sections that
                            // come after them in the same document are saved after the deletes.
                            dataStore.deleteItems(deletions);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing deletions: " + e, e);
                        }
                    }
                    
                    // users
                    else if ("users".equals(fieldName)) {
                        if (filter != null && !filter.get(18, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing users...");
                            users = ModelParser.readUsers(parser);
                            // Uses the userId captured when this parser was built, not a fresh
                            // value.
                            dataStore.saveUsers(users, userId);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing users: " + e, e);
                        }
                    }
                    
                    // guesses
                    else if ("guesses".equals(fieldName)) {
                        if (filter != null && !filter.get(19, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing guesses...");
                            guesses = ModelParser.readGuesses(parser);
                            dataStore.saveGuesses(guesses);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing guesses: " + e, e);
                        }
                    }
                    
                    // broadcasters
                    else if ("broadcasters".equals(fieldName)) {
                        if (filter != null && !filter.get(20, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing broadcasters...");
                            broadcasters = ModelParser.readBroadcasters(parser);
                            dataStore.saveBroadcasters(broadcasters);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing broadcasters: " + e, e);
                        }
                    }
                    
                    // settings
                    else if ("settings".equals(fieldName)) {
                        if (filter != null && !filter.get(21, false)) {
                            parser.skipChildren();
                            continue;
                        }
                        try {
                            Log.d(TAG, "parsing settings...");
                            settings = ModelParser.readKeyValues(parser);
                            dataStore.saveSettings(settings);
                        } catch (Exception e) {
                            Log.e(TAG, "exception parsing settings: " + e, e);
                        }
                    }
                    
                    // skip arrays of unknown fields
                    else {
                        // Unknown arrays are skipped whole, so nothing inside them can match a
                        // known section name.
                        parser.skipChildren();
                    }
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, "error parsing json!", e);
            // Rethrown as is; precise rethrow keeps the declared checked type at IOException.
            throw e;
        } finally {
            // Close errors are logged, not thrown, so they never replace an exception already
            // leaving the try.
            try {
                parser.close();
            } catch (Exception e) {
                Log.e(TAG, "unable to close parser...", e);
            }
        }
    }
    
}
