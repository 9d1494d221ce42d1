/*
 * Turns streamed JSON from a Jackson JsonParser into the football model objects. Each list reader
 * walks one JSON array and passes every object to its single-object reader. That reader pulls
 * tokens up to END_OBJECT and keeps recognised scalar fields in locals, chosen by field name and
 * token type. It then builds the model through a constructor plus setters. The readers share no
 * state beyond the parser's position, and each leaves the parser on the closing token it stopped
 * at. readEvent, readGroup, readMatch and readPerson return null when their deleted field is a
 * non-zero integer, and readUser returns null without a user_id; their list readers drop those
 * nulls.
 */
package com.dalraren.euro.parsing;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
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
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.Round;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.model.Standing;
import com.dalraren.euro.model.TeamInfo;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Transfer;
import com.dalraren.euro.model.Trophy;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.util.ParserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pairs four display values, set at construction, with static readers that do all the parsing; the
 * readers need no instance and keep nothing between calls.
 */
public class ModelParser {

    /**
     * These four are assigned only by the constructor and are final afterwards; none of the static
     * readers can read them, since the readers have no instance.
     */
    public final String title;
    public final String subtitle;
    public final String url;
    public final boolean visible;

    /**
     * Collects a TeamName for each object in the array. The loop stops only when nextToken() returns
     * END_ARRAY, and any token that is not START_OBJECT is skipped. An empty array gives an empty
     * list, never null.
     */
    public static List<TeamName> readTeams(JsonParser jp) throws IOException {
        List<TeamName> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                // readTeam consumes tokens up to and including its object's END_OBJECT, so the
                // next nextToken() here lands on the following element or on END_ARRAY, keeping
                // the loop in step with the array.
                results.add(readTeam(jp));
            }
        }
        return results;
    }
    /**
     * Collects a Stadium per object with the same loop as readTeams; readVenue always builds an
     * object, so the list has one entry per array object, in array order.
     */
    public static List<Stadium> readVenues(JsonParser jp) throws IOException {
        List<Stadium> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readVenue(jp));
            }
        }
        return results;
    }
    /**
     * Collects PlayerProfile records from event objects in array order. readEvent still consumes a
     * deleted object fully but returns null for it, so [{"event_id":1},{"event_id":2,"deleted":1}]
     * yields a list of one.
     */
    public static List<PlayerProfile> readEvents(JsonParser jp) throws IOException {
        List<PlayerProfile> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                PlayerProfile record = readEvent(jp);
                // Skipping null here keeps deleted events out, so the returned list never holds a
                // null element.
                if(record != null)
                results.add(record);
            }
        }
        return results;
    }
    /**
     * Same pattern as readEvents. readGroup returns null for deleted rows, and those rows are left
     * out.
     */
    public static List<TeamInfo> readGroups(JsonParser jp) throws IOException {
        List<TeamInfo> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                TeamInfo record = readGroup(jp);
                if(record != null)
                    results.add(record);
            }
        }
        return results;
    }
    /**
     * Collects one Standing per player statistics object; nothing is filtered, so even an empty
     * object {} adds a record whose ids are 0 and whose statistics id is null.
     */
    public static List<Standing> readPlayerStatistics(JsonParser jp) throws IOException {
        List<Standing> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readPlayerStatistic(jp));
            }
        }
        return results;
    }
    /**
     * Collects one MatchStats per ranking object via readStanding, keeping array order; no element
     * is dropped.
     */
    public static List<MatchStats> readStandings(JsonParser jp) throws IOException {
        List<MatchStats> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readStanding(jp));
            }
        }
        return results;
    }
    /**
     * Collects one Round per round object via readRound, in array order; every object yields a
     * record.
     */
    public static List<Round> readRounds(JsonParser jp) throws IOException {
        List<Round> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readRound(jp));
            }
        }
        return results;
    }
    /**
     * Collects one Season per object via readSeason, where the enabled, authorized and manual
     * status flags are turned from integers into booleans.
     */
    public static List<Season> readSeasons(JsonParser jp) throws IOException {
        List<Season> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readSeason(jp));
            }
        }
        return results;
    }
    /**
     * Collects NamePair entries from objects holding a string key and value; a pair whose key or
     * value is absent or not a string is still added, with null in that slot.
     */
    public static List<NamePair> readKeyValues(JsonParser jp) throws IOException {
        List<NamePair> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readKeyValue(jp));
            }
        }
        return results;
    }
    /**
     * Collects one Event per suspension object via readSuspension; suspensions carry no deleted
     * flag, so none is filtered out.
     */
    public static List<Event> readSuspensions(JsonParser jp) throws IOException {
        List<Event> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readSuspension(jp));
            }
        }
        return results;
    }
    /**
     * Collects one Transfer per object via readTransfer; a transfer lacking any date still
     * appears, with that date null.
     */
    public static List<Transfer> readTransfers(JsonParser jp) throws IOException {
        List<Transfer> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readTransfer(jp));
            }
        }
        return results;
    }
    /**
     * Collects one Trophy per object via readTrophy, which reads integer fields only.
     */
    public static List<Trophy> readTrophies(JsonParser jp) throws IOException {
        List<Trophy> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readTrophy(jp));
            }
        }
        return results;
    }
    /**
     * Collects UserProfile records. readUser gives null for an object without an integer user_id,
     * and such objects are left out, so [{"user_id":7},{"display_name":"x"}] yields one profile.
     */
    public static List<UserProfile> readUsers(JsonParser jp) throws IOException {
        List<UserProfile> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                UserProfile record = readUser(jp);
                if (record != null) {
                    results.add(record);
                }
            }
        }
        return results;
    }

    /**
     * Collects one Broadcaster per object via readBroadcaster, in array order.
     */
    public static List<Broadcaster> readBroadcasters(JsonParser jp) throws IOException {
        List<Broadcaster> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readBroadcaster(jp));
            }
        }
        return results;
    }
    /**
     * Collects one MatchEntry per competition object; readCompetition is private, so this list
     * reader is the only way to reach it from outside the class.
     */
    public static List<MatchEntry> readCompetitions(JsonParser jp) throws IOException {
        List<MatchEntry> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readCompetition(jp));
            }
        }
        return results;
    }
    /**
     * Collects one IdName per deletion object via readDeletion; each entry carries only the object
     * id and type.
     */
    public static List<IdName> readDeletions(JsonParser jp) throws IOException {
        List<IdName> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readDeletion(jp));
            }
        }
        return results;
    }

    /**
     * Collects one Guess per object via readGuess; no guess is dropped, even one with no guess_id.
     */
    public static List<Guess> readGuesses(JsonParser jp) throws IOException {
        List<Guess> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readGuess(jp));
            }
        }
        return results;
    }
    /**
     * Collects one MatchSchedule per injury object via readInjury, in array order.
     */
    public static List<MatchSchedule> readInjuries(JsonParser jp) throws IOException {
        List<MatchSchedule> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readInjury(jp));
            }
        }
        return results;
    }
    /**
     * Collects PlayerRecord objects from match objects; readMatch returns null for a match whose
     * deleted field is a non-zero integer, and the check below leaves such a match out.
     */
    public static List<PlayerRecord> readMatches(JsonParser jp) throws IOException {
        List<PlayerRecord> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                PlayerRecord record = readMatch(jp);
                if(record != null)
                    results.add(record);
            }
        }
        return results;
    }
    /**
     * Collects Player objects from person objects, leaving out those readPerson returns as null
     * because their deleted field is non-zero.
     */
    public static List<Player> readPersons(JsonParser jp) throws IOException {
        List<Player> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                Player record = readPerson(jp);
                if(record != null)
                    results.add(record);
            }
        }
        return results;
    }
    /**
     * Collects one Period per membership object via readMembership; no element is filtered.
     */
    public static List<Period> readMemberships(JsonParser jp) throws IOException {
        List<Period> results = new ArrayList<>();
        while (JsonToken.END_ARRAY != jp.nextToken()) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                results.add(readMembership(jp));
            }
        }
        return results;
    }

    /**
     * Stores the four arguments as given, with no checks, so null strings stay null.
     */
    public ModelParser(String title, String subtitle, String url, boolean visible) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.visible = visible;
    }

    /**
     * Builds a Localized from one area object and expects the parser on that object's
     * START_OBJECT. The ids are boxed, so an area without parent_area_id, or with it set to JSON
     * null, keeps null rather than 0.
     */
    public static Localized readArea(JsonParser p) throws IOException {
        Integer areaId = null;
        Integer parentAreaId = null;
        String countryCode = null;
        String nameEn = null;
        String nameAr = null;
        // The loop ends at the first END_OBJECT that nextToken() returns. Only scalar values are handled,
        // and each field is dispatched by its token type.
        while (p.nextToken() != JsonToken.END_OBJECT) {
            // For a value token Jackson reports the name of the field holding it, so this name
            // pairs with the value token tested below; on FIELD_NAME tokens the switch has no case
            // and nothing happens.
            String fieldName = p.getCurrentName();
            // Token types without a case here, such as VALUE_NULL, booleans or floats, are passed
            // over, so a wrongly typed value leaves its local at the default.
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("area_id".equals(fieldName)) {
                        // getIntValue throws a parse exception, an IOException, when the number
                        // does not fit in an int, and that exception leaves this reader.
                        areaId = p.getIntValue();
                    } else if("parent_area_id".equals(fieldName)) {
                        parentAreaId = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("countrycode".equals(fieldName)) {
                        countryCode = p.getText();
                    } else if ("name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    } else if("name_ar".equals(fieldName)) {
                        nameAr = p.getText();
                    }
                    break;
            }
        }
        // Arguments go in the order area id, parent id, country code, English name, Arabic name;
        // fields absent from the object arrive as null.
        return new Localized(areaId, parentAreaId, countryCode, nameEn, nameAr);
    }
    /**
     * Reads one object with a string key and value. A non-string value is ignored, so
     * {"key":"a","value":5} gives key "a" and a null value; when a field repeats, the last one
     * wins.
     */
    public static NamePair readKeyValue(JsonParser p) throws IOException {
        String key = null;
        String value = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_STRING:
                    if ("key".equals(fieldName)) {
                        key = p.getText();
                    } else if ("value".equals(fieldName)) {
                        value = p.getText();
                    }
                    break;
            }
        }
        return new NamePair(key, value);
    }

    /**
     * Builds a TeamName from a club object. id stays 0 when team_id is missing or not an integer,
     * while every other value stays null.
     */
    public static TeamName readTeam(JsonParser p) throws IOException {
        int id = 0;
        String nameEn = null;
        String nameAr = null;
        String codeAr = null;
        String shortNameEn = null;
        String codeEn = null;
        String shortNameAr = null;
        // Filled from competition_id and handed to setRank; being an Integer, it stays null when
        // that field is absent.
        Integer rank = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("team_id".equals(fieldName)) {
                        id = p.getIntValue();
                    }
                    else if ("competition_id".equals(fieldName)) {
                        rank = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("club_name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    } else if ("club_name_ar".equals(fieldName)) {
                        nameAr = p.getText();
                    } else if ("graph_color".equals(fieldName)) {
                        shortNameAr = p.getText();
                    } else if ("background_color".equals(fieldName)) {
                        shortNameEn = p.getText();
                    } else if ("hue_color".equals(fieldName)) {
                        codeEn = p.getText();
                    } else if ("bright_color".equals(fieldName)) {
                        codeAr = p.getText();
                    }
                    break;
            }
        }
        // Only the id and the two club names go to the constructor. The colour strings reach the
        // team through setters: bright_color to setCodeAr, background_color to setShortNameEn,
        // hue_color to setCodeEn and graph_color to setShortNameAr.
        TeamName team = new TeamName(id, nameEn, nameAr);
        team.setCodeAr(codeAr);
        team.setShortNameEn(shortNameEn);
        team.setCodeEn(codeEn);
        team.setShortNameAr(shortNameAr);
        team.setRank(rank);
        return team;
    }

    /**
     * Builds a Stadium from a venue object. Coordinates are read only from float tokens, so a
     * latitude written as 25, an integer token, is passed over and stays null, while 25.0 is
     * stored.
     */
    public static Stadium readVenue(JsonParser p) throws IOException {
        int venueId = 0;
        String nameEn = null;
        String arabicName = null;
        Float longitude = null;
        Float latitude = null;
        Integer areaId = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("venue_id".equals(fieldName)) {
                        venueId = p.getIntValue();
                    } else if("area_id".equals(fieldName)) {
                        areaId = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    } else if ("name_ar".equals(fieldName)) {
                        arabicName = p.getText();
                    }
                    break;
                case VALUE_NUMBER_FLOAT:
                    if ("maps_geocode_latitude".equals(fieldName)) {
                        // getFloatValue narrows the parsed number to a float, so a coordinate
                        // keeps about seven significant digits.
                        latitude = p.getFloatValue();
                    } else if ("maps_geocode_longitude".equals(fieldName)) {
                        longitude = p.getFloatValue();
                    }
                    break;
            }
        }
        // The constructor takes latitude before longitude. area_id is not a constructor argument;
        // it is set afterwards and stays null when absent.
        Stadium item = new Stadium(venueId, nameEn, arabicName, latitude, longitude);
        item.setAreaId(areaId);
        return item;
    }

    /**
     * Builds a MatchEntry from a competition object, turning integer flags into booleans.
     * competition_id becomes the first constructor argument, and the string type field is passed
     * separately as the type name.
     */
    private static MatchEntry readCompetition(JsonParser p) throws IOException {
        Integer type = null;
        Integer areaId = null;
        // Defaults to 1000 when display_order is missing or not an integer; it is the only local
        // here whose default is neither null nor false.
        int displayOrder = 1000;
        boolean enabled = false;
        String format = null;
        Integer authorized = null;
        String nameEn = null;
        String nameAr = null;
        String teamType = null;
        String typeName = null;
        Integer flagged = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("competition_id".equals(fieldName)) {
                        type = p.getIntValue();
                    } else if("authorized".equals(fieldName)) {
                        authorized = p.getIntValue();
                    } else if("area_id".equals(fieldName)) {
                        areaId = p.getIntValue();
                    } else if("display_order".equals(fieldName)) {
                        displayOrder = p.getIntValue();
                    } else if("enabled".equals(fieldName)) {
                        // Any non-zero integer counts as enabled, so 2 gives true and 0 gives
                        // false. A JSON true is a boolean token with no case, so it leaves enabled
                        // false.
                        enabled = p.getIntValue() != 0;
                    } else if("can_pick_fav_team".equals(fieldName)) {
                        flagged = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("format".equals(fieldName)) {
                        format = p.getText();
                    } else if ("name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    } else if ("name_ar".equals(fieldName)) {
                        nameAr = p.getText();
                    } else if ("teamtype".equals(fieldName)) {
                        teamType = p.getText();
                    } else if("type".equals(fieldName)) {
                        typeName = p.getText();
                    }
                    break;
            }
        }
        // authorized becomes true for any non-zero value and false when it is 0 or absent; for
        // example, 5 gives true and a missing field gives false.
        MatchEntry item = new MatchEntry(type, areaId, displayOrder, enabled, format, authorized != null && authorized != 0, teamType, typeName, nameEn, nameAr);
        // Stricter than the other flags: only exactly 1 sets flagged, so 2 and an absent
        // can_pick_fav_team both give false.
        item.setFlagged(flagged != null && flagged == 1);
        return item;
    }

    /**
     * Builds a Round from a round object. The English name fills the constructor slot held in
     * detail and the Arabic name the one held in summary, and the type string becomes status.
     */
    public static Round readRound(JsonParser p) throws IOException {
        int roundId = 0;
        int seasonId = 0;
        int competitionId = 0;
        String startDate = null;
        String endDate = null;
        String detail = null;
        String summary = null;
        // Declared here but assigned only after the loop, from the collected date strings.
        Date start = null;
        Date end = null;
        String status = null;
        int groups = 0;
        int outgroup = 0;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("round_id".equals(fieldName)) {
                        roundId = p.getIntValue();
                    } else if ("season_id".equals(fieldName)) {
                        seasonId = p.getIntValue();
                    } else if ("competition_id".equals(fieldName)) {
                        competitionId = p.getIntValue();
                    } else if ("groups".equals(fieldName)) {
                        groups = p.getIntValue();
                    } else if ("has_outgroup_matches".equals(fieldName)) {
                        // Kept as an int and turned into a boolean when the Round is built: 0 or
                        // absent gives false, and 1 or 3 gives true.
                        outgroup = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("name_en".equals(fieldName)) {
                        detail = p.getText();
                    } else if ("name_ar".equals(fieldName)) {
                        summary = p.getText();
                    } else if ("start_date".equals(fieldName)) {
                        startDate = p.getText();
                    } else if ("end_date".equals(fieldName)) {
                        endDate = p.getText();
                    } else if("type".equals(fieldName)) {
                        status = p.getText();
                    }
                    break;
            }
        }
        // parseDate is called even when a date field was absent, in which case it receives null;
        // how null or a malformed string is handled is up to ParserUtils.
        start = ParserUtils.parseDate(startDate);
        end = ParserUtils.parseDate(endDate);
        return new Round(roundId, seasonId, competitionId, detail, summary, groups, outgroup != 0,
                start, end, status);
    }

    /**
     * Builds a Season from a season object. It converts enabled and authorized with != 0 and the
     * manual status flag with == 1, then adds the two manual status texts by setter.
     */
    public static Season readSeason(JsonParser p) throws IOException {
        int seasonId = 0;
        int competitionId = 0;
        String startDate = null;
        String endDate = null;
        String nameEn = null;
        String nameAr = null;
        Date start = null;
        Date end = null;
        // Boxed so that a missing manual_status_enabled stays distinct from 0 until the conversion
        // below, where both end up false.
        Integer flagged = null;
        int enabled = 0;
        int authorized = 0;
        String manualAr = null;
        String manualEn = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("season_id".equals(fieldName)) {
                        seasonId = p.getIntValue();
                    } else if ("competition_id".equals(fieldName)) {
                        competitionId = p.getIntValue();
                    } else if ("enabled".equals(fieldName)) {
                        enabled = p.getIntValue();
                    } else if ("authorized".equals(fieldName)) {
                        authorized = p.getIntValue();
                    } else if ("manual_status_enabled".equals(fieldName)) {
                        flagged = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    } else if ("name_ar".equals(fieldName)) {
                        nameAr = p.getText();
                    } else if("start_date".equals(fieldName)) {
                        startDate = p.getText();
                    } else if ("end_date".equals(fieldName)) {
                        endDate = p.getText();
                    } else if("manual_status_ar".equals(fieldName)) {
                        manualAr = p.getText();
                    } else if ("manual_status_en".equals(fieldName)) {
                        manualEn = p.getText();
                    }
                    break;
            }
        }
        start = ParserUtils.parseDate(startDate);
        end = ParserUtils.parseDate(endDate);
        // Worked through: an absent flag gives null and so false, 1 gives true, and 0 or 2 give
        // false.
        boolean manualFlag = (flagged == null ? false : (flagged == 1));
        // enabled and authorized are plain ints defaulting to 0, so missing fields give false,
        // while enabled 3 gives true.
        Season season = new Season(seasonId, competitionId, nameEn, nameAr, start, end, enabled != 0, authorized !=0);
        season.setManualStatusEnabled(manualFlag);
        season.setManualStatusAr(manualAr);
        season.setManualStatusEn(manualEn);
        return season;
    }
    /**
     * Reads a suspension into an Event. The id is a string here, while person, match and team ids are
     * integers that default to 0.
     */
    public static Event readSuspension(JsonParser p) throws IOException {
        String id = null;
        int personId = 0;
        int matchId = 0;
        int teamId = 0;
        String startDate = null;
        String endDate = null;
        String description = null;
        String type = null;
        // The number of matches, stored through setCapacity; it stays 0 when absent.
        int matches = 0;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("match_id".equals(fieldName)) {
                        matchId = p.getIntValue();
                    } else if ("person_id".equals(fieldName)) {
                        personId = p.getIntValue();
                    } else if("team_id".equals(fieldName)) {
                        teamId = p.getIntValue();
                    } else if("matches".equals(fieldName)) {
                        matches = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("id".equals(fieldName)) {
                        id = p.getText();
                    } else if ("start_date".equals(fieldName)) {
                        startDate = p.getText();
                    } else if ("end_date".equals(fieldName)) {
                        endDate = p.getText();
                    } else if("description".equals(fieldName)) {
                        description = p.getText();
                    } else if("type".equals(fieldName)) {
                        type = p.getText();
                    }
                    break;
            }
        }
        // Constructor order is the string id, then match id, person id and team id.
        Event item = new Event(id, matchId, personId, teamId);
        item.setCapacity(matches);
        // The description text is stored through setTitle and the type string through
        // setDescription.
        item.setTitle(description);
        item.setDescription(type);
        // Both dates use parseDate, which is called even for absent fields and then receives null.
        item.setStart(ParserUtils.parseDate(startDate));
        item.setEnd(ParserUtils.parseDate(endDate));
        return item;
    }

    /**
     * Builds a Trophy from integer fields only; every id defaults to 0, and any string or float
     * value in the object is ignored.
     */
    public static Trophy readTrophy(JsonParser p) throws IOException {
        int trophyId = 0;
        int personId = 0;
        int seasonId = 0;
        int winnerTeamId = 0;
        int runnerupTeamId = 0;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("trophy_id".equals(fieldName)) {
                        trophyId = p.getIntValue();
                    } else if ("person_id".equals(fieldName)) {
                        personId = p.getIntValue();
                    } else if("season_id".equals(fieldName)) {
                        seasonId = p.getIntValue();
                    } else if("winner_team_id".equals(fieldName)) {
                        winnerTeamId = p.getIntValue();
                    } else if("runnerup_team_id".equals(fieldName)) {
                        runnerupTeamId = p.getIntValue();
                    }
                    break;
            }
        }
        // The winner and runner-up team ids are not constructor arguments; they are set afterwards
        // and are 0 when absent.
        Trophy item = new Trophy(trophyId, personId, seasonId);
        item.setWinnerTeamId(winnerTeamId);
        item.setRunnerUpTeamId(runnerupTeamId);
        return item;
    }


    /**
     * Reads an injury into a MatchSchedule. Its three date strings are parsed with
     * ParserUtils.parseDateTime instead of parseDate.
     */
    public static MatchSchedule readInjury(JsonParser p) throws IOException {
        // The id is read only as a string; an integer id token has no matching name in the integer
        // branch and leaves it null.
        String id = null;
        int matchId = 0;
        int personId = 0;
        int teamId = 0;
        String startDate = null;
        String endDate = null;
        String estimatedDate = null;
        String type = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("match_id".equals(fieldName)) {
                        matchId = p.getIntValue();
                    } else if ("person_id".equals(fieldName)) {
                        personId = p.getIntValue();
                    } else if("team_id".equals(fieldName)) {
                        teamId = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("id".equals(fieldName)) {
                        id = p.getText();
                    } else if ("start_date".equals(fieldName)) {
                        startDate = p.getText();
                    } else if ("end_date".equals(fieldName)) {
                        endDate = p.getText();
                    } else if("expected_end_date".equals(fieldName)) {
                        estimatedDate = p.getText();
                    } else if("type".equals(fieldName)) {
                        type = p.getText();
                    }
                    break;
            }
        }
        // type goes into the constructor, and the three dates, including expected_end_date, are
        // set afterwards.
        MatchSchedule item = new MatchSchedule(id, matchId, personId, teamId, type);
        item.setStartDate(ParserUtils.parseDateTime(startDate));
        item.setEndDate(ParserUtils.parseDateTime(endDate));
        item.setExpectedEndDate(ParserUtils.parseDateTime(estimatedDate));
        return item;
    }

    /**
     * Builds a Standing from a player statistics object. The three ids default to 0 and the
     * counters stay null when absent; each counter is handed to a Standing setter of a different
     * name, as listed below.
     */
    public static Standing readPlayerStatistic(JsonParser p) throws IOException {
        int personId = 0;
        int teamId = 0;
        int seasonId = 0;
        String statisticsId = null;
        Integer appearances = null;
        Integer goals = null;
        Integer minutes = null;
        Integer penaltyGoals = null;
        Integer redCards = null;
        Integer yellowCards = null;
        Integer secondYellowCards = null;
        Integer shirtNumber = null;
        Integer subsOnBench = null;
        Integer substituteIn = null;
        Integer substituteOut = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("person_id".equals(fieldName)) {
                        personId = p.getIntValue();
                    } else if ("team_id".equals(fieldName)) {
                        teamId = p.getIntValue();
                    } else if ("season_id".equals(fieldName)) {
                        seasonId = p.getIntValue();
                    } else if ("appearances".equals(fieldName)) {
                        appearances = p.getIntValue();
                    } else if ("goals".equals(fieldName)) {
                        goals = p.getIntValue();
                    } else if ("minutes_played".equals(fieldName)) {
                        minutes = p.getIntValue();
                    } else if ("penalty_goals".equals(fieldName)) {
                        penaltyGoals = p.getIntValue();
                    } else if ("red_cards".equals(fieldName)) {
                        redCards = p.getIntValue();
                    } else if ("yellow_cards".equals(fieldName)) {
                        yellowCards = p.getIntValue();
                    } else if ("second_yellow_cards".equals(fieldName)) {
                        secondYellowCards = p.getIntValue();
                    } else if ("shirtnumber".equals(fieldName)) {
                        shirtNumber = p.getIntValue();
                    } else if ("subs_on_bench".equals(fieldName)) {
                        subsOnBench = p.getIntValue();
                    } else if ("substitute_in".equals(fieldName)) {
                        substituteIn = p.getIntValue();
                    } else if ("substitute_out".equals(fieldName)) {
                        substituteOut = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("statistics_id".equals(fieldName)) {
                        statisticsId = p.getText();
                    }
                    break;
            }
        }
        // Only statistics_id and the three ids are constructor arguments;
        // {"person_id":9,"goals":2} gives person 9, team 0, season 0, a null statistics id and
        // points 2.
        Standing record = new Standing(statisticsId, personId, teamId, seasonId);
        // Mapping in order: appearances to played, goals to points, minutes_played to wins,
        // penalty_goals to draws, red_cards to losses, yellow_cards to goalsFor,
        // second_yellow_cards to goalsAgainst, shirtnumber to goalDifference, subs_on_bench to
        // yellowCards, substitute_in to redCards and substitute_out to bonus.
        record.setPlayed(appearances);
        record.setPoints(goals);
        record.setWins(minutes);
        record.setDraws(penaltyGoals);
        record.setLosses(redCards);
        record.setGoalsFor(yellowCards);
        record.setGoalsAgainst(secondYellowCards);
        record.setGoalDifference(shirtNumber);
        record.setYellowCards(subsOnBench);
        record.setRedCards(substituteIn);
        record.setBonus(substituteOut);
        return record;
    }

    /**
     * Builds a MatchStats from a ranking object. The round and group ids stay null when absent,
     * while the team id, season id and every count default to 0.
     */
    public static MatchStats readStanding(JsonParser p) throws IOException {
        String rankingId = null;
        int teamId = 0;
        int seasonId = 0;
        Integer roundId = null;
        Integer groupId = null;
        String summary = null;
        String detail = null;
        int shots = 0;
        int passes = 0;
        int tackles = 0;
        int fouls = 0;
        int corners = 0;
        int minutesPlayed = 0;
        int lastRank = 0;
        int points = 0;
        int rank = 0;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("season_id".equals(fieldName)) {
                        seasonId = p.getIntValue();
                    } else if ("round_id".equals(fieldName)) {
                        roundId = p.getIntValue();
                    } else if ("group_id".equals(fieldName)) {
                        groupId = p.getIntValue();
                    } else if ("team_id".equals(fieldName)) {
                        teamId = p.getIntValue();
                    } else if ("goals_against".equals(fieldName)) {
                        minutesPlayed = p.getIntValue();
                    } else if ("goals_pro".equals(fieldName)) {
                        shots = p.getIntValue();
                    } else if ("last_rank".equals(fieldName)) {
                        lastRank = p.getIntValue();
                    } else if ("matches_draw".equals(fieldName)) {
                        passes = p.getIntValue();
                    } else if ("matches_lost".equals(fieldName)) {
                        tackles = p.getIntValue();
                    } else if ("matches_total".equals(fieldName)) {
                        fouls = p.getIntValue();
                    } else if ("matches_won".equals(fieldName)) {
                        corners = p.getIntValue();
                    } else if ("points".equals(fieldName)) {
                        points = p.getIntValue();
                    } else if ("rank".equals(fieldName)) {
                        rank = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("ranking_id".equals(fieldName)) {
                        rankingId = p.getText();
                    } else if ("zone_start".equals(fieldName)) {
                        summary = p.getText();
                    } else if ("zone_end".equals(fieldName)) {
                        detail = p.getText();
                    }
                    break;
            }
        }
        // ranking_id is read only as a string, so a numeric ranking_id is passed over and stays
        // null.
        MatchStats record = new MatchStats(rankingId, teamId, seasonId, roundId, groupId);
        // Mapping: goals_against to minutesPlayed, goals_pro to shots, last_rank to shotsOnTarget,
        // matches_draw to passes, matches_lost to tackles, matches_total to fouls, matches_won to
        // corners, points to offsides, rank to saves, zone_start to summary and zone_end to
        // detail.
        record.setMinutesPlayed(minutesPlayed);
        record.setShots(shots);
        record.setShotsOnTarget(lastRank);
        record.setPasses(passes);
        record.setTackles(tackles);
        record.setFouls(fouls);
        record.setCorners(corners);
        record.setOffsides(points);
        record.setSaves(rank);
        record.setSummary(summary);
        record.setDetail(detail);
        return record;
    }

    /**
     * Builds a Transfer from a transfer object. The four ids default to 0; value is boxed and
     * stays null when absent, as do type and currency.
     */
    public static Transfer readTransfer(JsonParser p) throws IOException {
        int personId = 0;
        int membershipId = 0;
        int fromTeamId = 0;
        int teamId = 0;
        String type = null;
        Integer value = null;
        String currency = null;
        String announced = null;
        String start = null;
        String end = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("person_id".equals(fieldName)) {
                        personId = p.getIntValue();
                    } else if ("membership_id".equals(fieldName)) {
                        membershipId = p.getIntValue();
                    } else if ("from_team_id".equals(fieldName)) {
                        fromTeamId = p.getIntValue();
                    } else if ("team_id".equals(fieldName)) {
                        teamId = p.getIntValue();
                    } else if ("value".equals(fieldName)) {
                        value = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("type".equals(fieldName)) {
                        type = p.getText();
                    } else if ("currency".equals(fieldName)) {
                        currency = p.getText();
                    } else if ("announced_date".equals(fieldName)) {
                        announced = p.getText();
                    } else if ("start_date".equals(fieldName)) {
                        start = p.getText();
                    } else if ("end_date".equals(fieldName)) {
                        end = p.getText();
                    }
                    break;
            }
        }
        Transfer record = new Transfer(personId, membershipId, fromTeamId, teamId);
        record.setType(type);
        record.setValue(value);
        record.setCurrency(currency);
        // Unlike most readers here, each date is parsed only when its string is present, so a
        // missing announced_date gives null without calling ParserUtils.
        Date announcedDate = (announced == null ? null : ParserUtils.parseDate(announced));
        Date startDate = (start == null ? null : ParserUtils.parseDate(start));
        Date endDate = (end == null ? null : ParserUtils.parseDate(end));
        record.setAnnouncedDate(announcedDate);
        record.setStartDate(startDate);
        record.setEndDate(endDate);
        return record;
    }

    /**
     * Builds a UserProfile, or returns null when the object has no integer user_id. The whole
     * object is read first either way, so the parser always ends on its END_OBJECT.
     */
    public static UserProfile readUser(JsonParser p) throws IOException {
        Integer userId = null;
        Integer rank = null;
        String twitterId = null;
        String facebookId = null;
        String displayName = null;
        String favoritePlayerIds = null;
        Float latitude = null;
        Float longitude = null;
        String birthdate = null;
        String gender = null;
        String locationDescription = null;
        String lastModified = null;
        Integer favoriteTeamId = null;
        // points is a plain int, so a user without points gets 0, whereas rank is boxed and stays
        // null.
        int points = 0;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("user_id".equals(fieldName)) {
                        userId = p.getIntValue();
                    } else if ("rank".equals(fieldName)) {
                        rank = p.getIntValue();
                    }
                    else if ("points".equals(fieldName)) {
                        points = p.getIntValue();
                    } else if ("favorite_team_id".equals(fieldName)) {
                        favoriteTeamId= p.getIntValue();
                    }
                    break;
                case VALUE_NUMBER_FLOAT:
                    // Coordinates are taken only from float tokens; an integer such as 0 is passed
                    // over and leaves null.
                    if ("location_latitude".equals(fieldName)) {
                        latitude = p.getFloatValue();
                    } else if ("location_longitude".equals(fieldName)) {
                        longitude = p.getFloatValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("twitter_id".equals(fieldName)) {
                        twitterId = p.getText();
                    } else if ("facebook_id".equals(fieldName)) {
                        facebookId = p.getText();
                    } else if ("display_name".equals(fieldName)) {
                        displayName = p.getText();
                    } else if("favorite_player_ids".equals(fieldName)) {
                        favoritePlayerIds = p.getText();
                    } else if ("birthdate".equals(fieldName)) {
                        birthdate = p.getText();
                    } else if ("gender".equals(fieldName)) {
                        gender = p.getText();
                    } else if ("location_description".equals(fieldName)) {
                        locationDescription = p.getText();
                    } else if ("last_modified".equals(fieldName)) {
                        lastModified = p.getText();
                    }
                    break;
            }
        }
        UserProfile item = null;
        // A user_id of 0 still counts as present and builds a profile; only a missing or
        // non-integer user_id yields null.
        if (userId != null) {
            item = new UserProfile(userId, displayName, rank, points);
            item.setFacebookId(facebookId);
            item.setTwitterId(twitterId);
            item.setFavoriteTeamId(favoriteTeamId);
            item.setLikedPlayerIds(favoritePlayerIds);
            // birthdate is parsed as a date and last_modified as a date-time, each by its own
            // ParserUtils method; favorite_player_ids is stored as read, without splitting.
            item.setBirthdate(ParserUtils.parseDate(birthdate));
            item.setLocation(locationDescription);
            item.setGender(gender);
            item.setLatitude(latitude);
            item.setLongitude(longitude);
            item.setLastModified(ParserUtils.parseDateTime(lastModified));
        }
        return item;
    }

    /**
     * Builds a Broadcaster from its id and two names; the id defaults to 0 and the names to null.
     */
    public static Broadcaster readBroadcaster(JsonParser p) throws IOException {
        int broadcasterId = 0;
        String nameEn = null;
        String nameAr = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("broadcaster_id".equals(fieldName)) {
                        broadcasterId = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("name_ar".equals(fieldName)) {
                        nameAr = p.getText();
                    } else if("name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    }
                    break;
            }
        }
        // The constructor takes the Arabic name before the English one.
        return new Broadcaster(broadcasterId, nameAr, nameEn);
    }
    /**
     * Builds a PlayerProfile from a match event object, or returns null when deleted is a non-zero
     * integer. Ids default to 0, while the parent event, round, group and minute values stay null
     * when absent.
     */
    public static PlayerProfile readEvent(JsonParser p) throws IOException {
        String code = null;
        String arabicName = null;
        String nameEn = null;
        String positionX = null;
        String positionY = null;
        String videoUrl = null;
        Integer deleted = null;
        int eventId = 0;
        int teamId = 0;
        int matchId = 0;
        int competitionId = 0;
        int seasonId = 0;
        Integer parentEventId = null;
        Integer roundId = null;
        Integer groupId = null;
        int personId = 0;
        Integer minute = null;
        Integer minuteExtra = null;
        Integer time = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("deleted".equals(fieldName)) {
                        deleted = p.getIntValue();
                    } else if ("event_id".equals(fieldName)) {
                        eventId = p.getIntValue();
                    } else if("competition_id".equals(fieldName)) {
                        competitionId = p.getIntValue();
                    } else if("season_id".equals(fieldName)) {
                        seasonId = p.getIntValue();
                    } else if("round_id".equals(fieldName)) {
                        roundId = p.getIntValue();
                    } else if("group_id".equals(fieldName)) {
                        groupId = p.getIntValue();
                    } else if("team_id".equals(fieldName)) {
                        teamId = p.getIntValue();
                    } else if("match_id".equals(fieldName)) {
                        matchId = p.getIntValue();
                    } else if("parent_event_id".equals(fieldName)) {
                        parentEventId = p.getIntValue();
                    } else if("person_id".equals(fieldName)) {
                        personId = p.getIntValue();
                    } else if("minute".equals(fieldName)) {
                        minute = p.getIntValue();
                    } else if("minute_extra".equals(fieldName)) {
                        minuteExtra = p.getIntValue();
                    } else if("second".equals(fieldName)) {
                        time = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("code".equals(fieldName)) {
                        code = p.getText();
                    } else if ("name_ar".equals(fieldName)) {
                        arabicName = p.getText();
                    } else if ("name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    } else if("position_x".equals(fieldName)) {
                        positionX = p.getText();
                    } else if("position_y".equals(fieldName)) {
                        positionY = p.getText();
                    } else if("video_url".equals(fieldName)) {
                        videoUrl = p.getText();
                    }
                    break;
            }
        }
        PlayerProfile record = null;
        // An absent or 0 deleted builds the record, and 1 returns null. A JSON null has no case
        // and so counts as absent. The object is consumed before this check, so the list reader
        // moves on cleanly either way.
        if (deleted == null  || deleted == 0) {
            record = new PlayerProfile(eventId, competitionId, seasonId, teamId, matchId, parentEventId);
            // Mapping: round_id to age, group_id to weight, person_id to rating, code to
            // nationality, minute to goals, minute_extra to assists, name_ar to positionLong,
            // name_en to positionEn, position_x to positionCode, position_y to birthplace, second
            // to value and video_url to note.
            record.setAge(roundId);
            record.setWeight(groupId);
            record.setRating(personId);
            record.setNationality(code);
            record.setGoals(minute);
            record.setAssists(minuteExtra);
            record.setPositionLong(arabicName);
            record.setPositionEn(nameEn);
            record.setPositionCode(positionX);
            record.setBirthplace(positionY);
            record.setValue(time);
            record.setNote(videoUrl);
        }
        return record;
    }

    /**
     * Builds a TeamInfo from a group object, or returns null when deleted is a non-zero integer.
     * The four ids default to 0 and reach the constructor in the order group, competition, round,
     * season.
     */
    public static TeamInfo readGroup(JsonParser p) throws IOException {
        int groupId = 0;
        int competitionId = 0;
        int roundId = 0;
        int seasonId = 0;
        Integer winnerTeamId = null;
        Integer deleted = null;
        String nameEn = null;
        String nameAr = null;
        String code = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("group_id".equals(fieldName)) {
                        groupId = p.getIntValue();
                    } else if("competition_id".equals(fieldName)) {
                        competitionId = p.getIntValue();
                    } else if("round_id".equals(fieldName)) {
                        roundId = p.getIntValue();
                    } else if("season_id".equals(fieldName)) {
                        seasonId = p.getIntValue();
                    } else if("winner_team_id".equals(fieldName)) {
                        winnerTeamId = p.getIntValue();
                    } else if ("deleted".equals(fieldName)) {
                        deleted = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    } else if ("name_ar".equals(fieldName)) {
                        nameAr = p.getText();
                    } else if("details".equals(fieldName)) {
                        code = p.getText();
                    }
                    break;
            }
        }
        TeamInfo item = null;
        // As in readEvent, an absent, JSON null or 0 deleted keeps the group, and any other
        // integer drops it.
        if (deleted == null  || deleted == 0) {
            item = new TeamInfo(groupId, competitionId, roundId, seasonId);
            // winner_team_id is stored through setPoints and the details text through setCode;
            // both stay null when absent.
            item.setPoints(winnerTeamId);
            item.setNameLocal(nameAr);
            item.setNameEn(nameEn);
            item.setCode(code);
        }
        return item;
    }

    /**
     * Builds a Guess from a guess object. Every number is boxed, so an absent field gives null
     * rather than 0, and no guess is ever dropped.
     */
    public static Guess readGuess(JsonParser p) throws IOException {
        Integer guessId = null;
        Integer userId = null;
        Integer matchId = null;
        Integer teamAScore = null;
        Integer teamBScore = null;
        String type = null;
        String lastModified = null;
        Integer correctOutcome = null;
        Integer correctScore = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("guess_id".equals(fieldName)) {
                        guessId = p.getIntValue();
                    } else if ("user_id".equals(fieldName)) {
                        userId = p.getIntValue();
                    } else if("match_id".equals(fieldName)) {
                        matchId = p.getIntValue();
                    } else if("team_A_score".equals(fieldName)) {
                        teamAScore = p.getIntValue();
                    } else if("team_B_score".equals(fieldName)) {
                        teamBScore = p.getIntValue();
                    } else if("correct_outcome".equals(fieldName)) {
                        correctOutcome = p.getIntValue();
                    } else if("correct_score".equals(fieldName)) {
                        correctScore = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("outcome".equals(fieldName)) {
                        type = p.getText();
                    } else if ("last_modified".equals(fieldName)) {
                        lastModified = p.getText();
                    }
                    break;
            }
        }
        // The guess, user and match ids and the two team scores go to the constructor;
        // {"match_id":4,"team_A_score":2} gives null guess and user ids, match 4, score A 2 and a
        // null score B.
        Guess record = new Guess(guessId, userId, matchId, teamAScore, teamBScore);
        record.setOutcome(type);
        record.setCorrectOutcome(correctOutcome);
        record.setCorrectScore(correctScore);
        // last_modified is read as a date-time, and the outcome string is set exactly as read.
        record.setLastModified(ParserUtils.parseDateTime(lastModified));
        return record;
    }

    /**
     * Builds a PlayerRecord from a match object, or returns null when deleted is a non-zero
     * integer. Nearly every number is boxed and stays null when absent; attendance is the
     * exception and defaults to 0.
     */
    public static PlayerRecord readMatch(JsonParser p) throws IOException {
        Integer matchId = null;
        Integer seasonId = null;
        Integer roundId = null;
        Integer groupId = null;
        String winner = null;
        String status = null;
        String date = null;
        Integer deleted = null;
        Integer teamAId = null;
        Integer teamBId = null;
        Integer venueId = null;
        int spectators = 0;
        Integer minute = null;
        Integer minuteExtra = null;
        String matchPeriod = null;
        Integer psA = null;
        Integer psB = null;
        Integer htsA = null;
        Integer htsB = null;
        Integer fsA = null;
        Integer fsB = null;
        Integer etsA = null;
        Integer etsB = null;
        String formationA = null;
        String formationB = null;
        Integer cornersA = null;
        Integer cornersB = null;
        Integer foulsA = null;
        Integer foulsB = null;
        Integer offsidesA = null;
        Integer offsidesB = null;
        Integer possessionA = null;
        Integer possessionB = null;
        Integer shotsTargetA = null;
        Integer shotsTargetB = null;
        Integer shotsWideA = null;
        Integer shotsWideB = null;
        Integer gameweek = null;
        Integer refereesPersonId = null;
        Integer assistantRefereeAPersonId = null;
        Integer assistantRefereeBPersonId = null;
        Integer fourthOfficialPersonId = null;
        Integer winnerTeamId = null;
        Integer guessOutcomeTeamACount = null;
        Integer guessOutcomeTeamBCount = null;
        Integer guessOutcomeDrawCount = null;
        Integer broadcasterAId = null;
        Integer broadcasterBId = null;
        Integer broadcasterCId = null;
        // Field names are matched exactly and case-sensitively by String.equals, so team_a_id
        // would not set teamAId.
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("match_id".equals(fieldName)) {
                        matchId = p.getIntValue();
                    } else if ("round_id".equals(fieldName)) {
                        roundId = p.getIntValue();
                    } else if ("season_id".equals(fieldName)) {
                        seasonId = p.getIntValue();
                    } else if ("venue_id".equals(fieldName)) {
                        venueId = p.getIntValue();
                    } else if ("team_A_id".equals(fieldName)) {
                        teamAId = p.getIntValue();
                    } else if ("team_B_id".equals(fieldName)) {
                        teamBId = p.getIntValue();
                    }
                    else if ("group_id".equals(fieldName)) {
                        groupId = p.getIntValue();
                    } else if ("assistant_referee_A_person_id".equals(fieldName)) {
                        assistantRefereeAPersonId = p.getIntValue();
                    } else if ("assistant_referee_B_person_id".equals(fieldName)) {
                        assistantRefereeBPersonId = p.getIntValue();
                    } else if ("fourth_official_person_id".equals(fieldName)) {
                        fourthOfficialPersonId = p.getIntValue();
                    } else if ("referee_person_id".equals(fieldName)) {
                        refereesPersonId = p.getIntValue();
                    } else if ("winner_team_id".equals(fieldName)) {
                        winnerTeamId = p.getIntValue();
                    } else if ("deleted".equals(fieldName)) {
                        deleted = p.getIntValue();
                    } else if ("attendance".equals(fieldName)) {
                        spectators = p.getIntValue();
                    } else if ("minute".equals(fieldName)) {
                        minute = p.getIntValue();
                    } else if ("minute_extra".equals(fieldName)) {
                        minuteExtra = p.getIntValue();
                    } else if ("gameweek".equals(fieldName)) {
                        gameweek = p.getIntValue();
                    } else if ("ps_A".equals(fieldName)) {
                        psA = p.getIntValue();
                    } else if ("ps_B".equals(fieldName)) {
                        psB = p.getIntValue();
                    } else if ("hts_A".equals(fieldName)) {
                        htsA = p.getIntValue();
                    } else if ("hts_B".equals(fieldName)) {
                        htsB = p.getIntValue();
                    } else if ("fs_A".equals(fieldName)) {
                        fsA = p.getIntValue();
                    } else if ("fs_B".equals(fieldName)) {
                        fsB = p.getIntValue();
                    } else if ("ets_A".equals(fieldName)) {
                        etsA = p.getIntValue();
                    } else if ("ets_B".equals(fieldName)) {
                        etsB = p.getIntValue();
                    } else if ("corners_A".equals(fieldName)) {
                        cornersA = p.getIntValue();
                    } else if ("corners_B".equals(fieldName)) {
                        cornersB = p.getIntValue();
                    } else if ("fouls_A".equals(fieldName)) {
                        foulsA = p.getIntValue();
                    } else if ("fouls_B".equals(fieldName)) {
                        foulsB = p.getIntValue();
                    } else if ("offsides_A".equals(fieldName)) {
                        offsidesA = p.getIntValue();
                    } else if ("offsides_B".equals(fieldName)) {
                        offsidesB = p.getIntValue();
                    } else if ("possession_A".equals(fieldName)) {
                        possessionA = p.getIntValue();
                    } else if ("possession_B".equals(fieldName)) {
                        possessionB = p.getIntValue();
                    } else if ("shots_target_A".equals(fieldName)) {
                        shotsTargetA = p.getIntValue();
                    } else if ("shots_target_B".equals(fieldName)) {
                        shotsTargetB = p.getIntValue();
                    } else if ("shots_wide_A".equals(fieldName)) {
                        shotsWideA = p.getIntValue();
                    }
                    else if ("shots_wide_B".equals(fieldName)) {
                        shotsWideB = p.getIntValue();
                    }
                    else if ("guess_outcome_draw_count".equals(fieldName)) {
                        guessOutcomeDrawCount = p.getIntValue();
                    }
                    else if ("guess_outcome_team_A_count".equals(fieldName)) {
                        guessOutcomeTeamACount = p.getIntValue();
                    }
                    else if ("guess_outcome_team_B_count".equals(fieldName)) {
                        guessOutcomeTeamBCount = p.getIntValue();
                    }
                    else if ("broadcaster_A_id".equals(fieldName)) {
                        broadcasterAId = p.getIntValue();
                    }
                    else if ("broadcaster_B_id".equals(fieldName)) {
                        broadcasterBId = p.getIntValue();
                    }
                    else if ("broadcaster_C_id".equals(fieldName)) {
                        broadcasterCId = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    // The date string is kept raw and parsed with parseDateTime only when the
                    // record is built, so a deleted match never has its date parsed.
                    if ("date".equals(fieldName)) {
                        date = p.getText();
                    } else if ("winner".equals(fieldName)) {
                        // The winner string is passed to setCountry and the status to setClub.
                        winner = p.getText();
                    } else if("formation_A".equals(fieldName)) {
                        formationA = p.getText();
                    } else if("formation_B".equals(fieldName)) {
                        formationB = p.getText();
                    } else if("status".equals(fieldName)) {
                        status = p.getText();
                    } else if("match_period".equals(fieldName)) {
                        matchPeriod = p.getText();
                    }
                    break;
            }
        }
        PlayerRecord record = null;
        // An absent, JSON null or 0 deleted keeps the match; deleted 1 returns null even when
        // every other field is present.
        if (deleted == null  || deleted == 0) {
            // Constructor order is match, round, season, venue, team A, team B and group, then the
            // parsed date.
            record = new PlayerRecord(matchId, roundId, seasonId, venueId, teamAId, teamBId,
                    groupId, ParserUtils.parseDateTime(date));
            // From here the setters consume the locals one for one, in the order written. The ps,
            // hts, fs and ets pairs go to the shots through away-alt setters, and the side
            // statistics to their own setters.
            record.setShirtNumber(spectators);
            // attendance has gone to setShirtNumber just above. The assistant referees go to
            // setHeight and setWeight, the fourth official to setAge, the referee to setRating and
            // winner_team_id to setValue.
            record.setHeight(assistantRefereeAPersonId);
            record.setWeight(assistantRefereeBPersonId);
            record.setAge(fourthOfficialPersonId);
            record.setRating(refereesPersonId);
            record.setValue(winnerTeamId);
            record.setCountry(winner);
            // The two formations go to setCity and setLeague, and match_period goes to setStatus.
            record.setCity(formationA);
            record.setLeague(formationB);
            record.setClub(status);
            record.setStatus(matchPeriod);
            // minute goes to setCards, minute_extra to setFouls and gameweek to setPasses. The ps
            // pair then goes to setShots and setTackles, hts to setSaves and setCrosses, and fs to
            // setHomeRating and setAwayRating.
            record.setCards(minute);
            record.setFouls(minuteExtra);
            record.setPasses(gameweek);
            record.setShots(psA);
            record.setTackles(psB);
            record.setSaves(htsA);
            record.setCrosses(htsB);
            record.setHomeRating(fsA);
            record.setAwayRating(fsB);
            record.setHomeAlt(etsA);
            record.setAwayAlt(etsB);
            record.setCornersA(cornersA);
            record.setCornersB(cornersB);
            record.setFoulsA(foulsA);
            record.setFoulsB(foulsB);
            record.setOffsidesA(offsidesA);
            record.setOffsidesB(offsidesB);
            record.setPossessionA(possessionA);
            record.setPossessionB(possessionB);
            record.setShotsOnTargetA(shotsTargetA);
            record.setShotsOnTargetB(shotsTargetB);
            record.setShotsWideA(shotsWideA);
            record.setShotsWideB(shotsWideB);
            // The three guess counts are set draw first, then team A and team B, followed by the
            // three broadcaster ids; all of them stay null when absent.
            record.setDrawGuessCount(guessOutcomeDrawCount);
            record.setTeamAGuessCount(guessOutcomeTeamACount);
            record.setTeamBGuessCount(guessOutcomeTeamBCount);
            record.setBroadcasterAId(broadcasterAId);
            record.setBroadcasterBId(broadcasterBId);
            record.setBroadcasterCId(broadcasterCId);
        }
        return record;
    }

    /**
     * Reads a team membership. The ids and the active value default to 0.
     */
    public static Period readMembership(JsonParser p) throws IOException {
        int membershipId = 0;
        int personId = 0;
        int teamId = 0;
        int active = 0;
        String startDate = null;
        String endDate = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("membership_id".equals(fieldName)) {
                        membershipId = p.getIntValue();
                    } else if("person_id".equals(fieldName)) {
                        personId = p.getIntValue();
                    } else if("team_id".equals(fieldName)) {
                        teamId = p.getIntValue();
                    } else if ("active".equals(fieldName)) {
                        // active is kept as the integer read rather than turned into a boolean, so
                        // a value of 2 stays 2.
                        active = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("start_date".equals(fieldName)) {
                        startDate = p.getText();
                    } else if("end_date".equals(fieldName)) {
                        endDate = p.getText();
                    }
                    break;
            }
        }
        // Both dates use parseDate and are parsed even when the field is absent, in which case
        // they pass null.
        Date start = ParserUtils.parseDate(startDate);
        Date end = ParserUtils.parseDate(endDate);
        Period record = new Period(membershipId, personId, teamId);
        record.setActive(active);
        record.setStartDate(start);
        record.setEndDate(end);
        return record;
    }

    /**
     * Builds a Player from a person object, or returns null when deleted is a non-zero integer.
     * Only the person id and the two full names go to the constructor, and the rest are set
     * afterwards through setters of other names.
     */
    public static Player readPerson(JsonParser p) throws IOException {
        int personId = 0;
        String nameAr = null;
        String nameEn = null;
        String firstNameAr = null;
        String firstNameEn = null;
        String middleNameAr = null;
        String middleNameEn = null;
        String lastNameAr = null;
        String lastNameEn = null;
        Integer deleted = null;
        String birth_date = null;
        String placeOfBirthAr = null;
        String placeOfBirthEn = null;
        Integer nationalityId = null;
        Integer countryOfBirthId = null;
        Integer height = null;
        Integer weight = null;
        String position = null;
        String foot = null;
        String photoUrl = null;
        String bio = null;
        String type = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("deleted".equals(fieldName)) {
                        deleted = p.getIntValue();
                    } else if ("person_id".equals(fieldName)) {
                        personId = p.getIntValue();
                    } else if("nationality_id".equals(fieldName)) {
                        nationalityId = p.getIntValue();
                    } else if("country_of_birth_id".equals(fieldName)) {
                        countryOfBirthId = p.getIntValue();
                    } else if("height".equals(fieldName)) {
                        height = p.getIntValue();
                    } else if("weight".equals(fieldName)) {
                        weight = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("name_ar".equals(fieldName)) {
                        nameAr = p.getText();
                    } else if ("name_en".equals(fieldName)) {
                        nameEn = p.getText();
                    } else if("first_name_ar".equals(fieldName)) {
                        firstNameAr = p.getText();
                    } else if("first_name_en".equals(fieldName)) {
                        firstNameEn = p.getText();
                    } else if("middle_name_ar".equals(fieldName)) {
                        middleNameAr = p.getText();
                    } else if("middle_name_en".equals(fieldName)) {
                        middleNameEn = p.getText();
                    } else if("last_name_ar".equals(fieldName)) {
                        lastNameAr = p.getText();
                    } else if("last_name_en".equals(fieldName)) {
                        lastNameEn = p.getText();
                    } else if("date_of_birth".equals(fieldName)) {
                        birth_date = p.getText();
                    } else if("place_of_birth_ar".equals(fieldName)) {
                        placeOfBirthAr = p.getText();
                    } else if("place_of_birth_en".equals(fieldName)) {
                        placeOfBirthEn = p.getText();
                    } else if("foot".equals(fieldName)) {
                        foot = p.getText();
                    } else if("position".equals(fieldName)) {
                        position = p.getText();
                    } else if("type".equals(fieldName)) {
                        type = p.getText();
                    } else if("bio".equals(fieldName)) {
                        bio = p.getText();
                    } else if("photo_url".equals(fieldName)) {
                        photoUrl = p.getText();
                    }
                    break;
            }
        }
        Player item = null;
        // The same deleted rule as readEvent applies: an absent, JSON null or 0 deleted keeps the
        // person.
        if (deleted == null  || deleted == 0) {
            item = new Player(personId, nameAr, nameEn);
            // Mapping: first_name_ar to firstName, first_name_en to lastName, middle_name_ar to
            // shortName, middle_name_en to nickname, last_name_ar to localName and last_name_en to
            // englishName.
            item.setFirstName(firstNameAr);
            item.setLastName(firstNameEn);
            item.setShortName(middleNameAr);
            item.setNickname(middleNameEn);
            item.setLocalName(lastNameAr);
            item.setEnglishName(lastNameEn);
            // Then nationality_id goes to shirtNumber, country_of_birth_id to caps,
            // place_of_birth_ar and place_of_birth_en to countryLocal and countryEn, foot to city,
            // height to goalsCount, type to club, weight to marketValue, bio to agent and
            // photo_url to photo.
            item.setShirtNumber(nationalityId);
            item.setCaps(countryOfBirthId);
            // date_of_birth is parsed with parseDate, which is called even when the field is
            // absent.
            item.setBirthDate(ParserUtils.parseDate(birth_date));
            item.setCountryLocal(placeOfBirthAr);
            item.setCountryEn(placeOfBirthEn);
            item.setCity(foot);
            item.setGoalsCount(height);
            item.setPosition(position);
            item.setClub(type);
            item.setMarketValue(weight);
            item.setAgent(bio);
            item.setPhoto(photoUrl);
        }
        return item;
    }

    /**
     * Builds an IdName from a deletion object's object_id and object_type; the id defaults to 0
     * and the type to null.
     */
    public static IdName readDeletion(JsonParser p) throws IOException {
        int id = 0;
        String type = null;
        String updated = null;
        String deleted = null;
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            switch (p.getCurrentToken()) {
                case VALUE_NUMBER_INT:
                    if ("object_id".equals(fieldName)) {
                        id = p.getIntValue();
                    }
                    break;
                case VALUE_STRING:
                    if ("object_type".equals(fieldName)) {
                        type = p.getText();
                    } else if("last_updated".equals(fieldName)) {
                        updated = p.getText();
                    } else if("time_deleted".equals(fieldName)) {
                        deleted = p.getText();
                    }
                    break;
            }
        }
        // The record holds only the id and type, so a deletion with object_id 12 and object_type
        // "team" gives an IdName of 12 and "team".
        IdName record = new IdName(id, type);
        // the timestamps are parsed but not stored on the record
        ParserUtils.parseDateTime(deleted);
        ParserUtils.parseDateTime(updated);
        return record;
    }
}
