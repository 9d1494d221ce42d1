/*
 * Reads a head-to-head XML feed from a stream and saves the matches it finds through a
 * MatchesDbAdapter. parse walks the children of the gsmrs root. For each head2head element it
 * collects the records that parseMatch returns into a list and passes that list to the adapter.
 * Any other element is consumed whole by skipElement. Each loop relies on skipElement and
 * parseMatch leaving the parser on the end tag of the element they were given, so the next END_TAG
 * a loop sees always belongs to its own parent.
 */
package com.dalraren.euro.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.PlayerRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class HeadToHeadParser {
    /**
     * Set at the start of each parse call and used only by that call to save the collected lists.
     */
    private MatchesDbAdapter store;

    /**
     * Closes the stream whether parsing finishes or throws; XML errors and I/O errors propagate to
     * the caller.
     */
    public final void parse(MatchesDbAdapter matchesDbAdapter, InputStream inputStream) throws IOException, XmlPullParserException {
        try {
            this.store = matchesDbAdapter;
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, getName returns tag names exactly as written, which the plain
            // string comparisons below need.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(inputStream, null);
            // Moves past the prolog and any whitespace to the root start tag, so require can check
            // it.
            parser.nextTag();
            // A root other than "gsmrs" throws XmlPullParserException.
            parser.require(XmlPullParser.START_TAG, null, "gsmrs");
            while (true) {
                // Child elements are consumed in full, so the first END_TAG reached at this level
                // closes the root, and parsing ends there.
                if (parser.next() != XmlPullParser.END_TAG) {
                    // Text and whitespace events between elements fall through and are ignored.
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("head2head")) {
                            List<PlayerRecord> matches = new ArrayList();
                            while (true) {
                                // Each match is consumed up to its own end tag, so an END_TAG here
                                // closes the current head2head and ends the inner loop.
                                if (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                                        if (parser.getName().equals("match")) {
                                            PlayerRecord matchFound = parseMatch(parser);
                                            if (matchFound != null) {
                                                matches.add(matchFound);
                                            }
                                        } else {
                                            skipElement(parser);
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                            // Each head2head element is saved in its own call; an element with no
                            // valid matches triggers no save.
                            if (matches.size() > 0) {
                                this.store.saveMatches(matches);
                            }
                        } else {
                            skipElement(parser);
                        }
                    }
                } else {
                    return;
                }
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Must be called with the parser on a match start tag. It reads only the attributes and
     * discards any child content. It returns null when the record lacks a nonzero id, either team
     * id, or a date-time.
     */
    private PlayerRecord parseMatch(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        xmlPullParser.require(XmlPullParser.START_TAG, null, "match");
        int attributeCount = xmlPullParser.getAttributeCount();
        // Both start as empty strings, so a match missing either attribute still gets a date-time,
        // such as a single space when both are absent.
        String date = "";
        String time = date;
        PlayerRecord playerRecord = new PlayerRecord(0, 0, 0, null);
        for (int i = 0; i < attributeCount; i++) {
            String attributeName = xmlPullParser.getAttributeName(i);
            String attributeValue = xmlPullParser.getAttributeValue(i);
            // A value that is not an integer leaves number null, so the numeric setters below
            // receive null rather than a default.
            Integer number = null;
            // Empty values are skipped outright, so no setter is called for them. Non-empty values
            // are tried as integers; for example "12" becomes 12, while "abc" leaves number null.
            if (!TextUtils.isEmpty(attributeValue)) {
                try {
                    number = Integer.valueOf(Integer.parseInt(attributeValue));
                } catch (Exception ignored) {
                }
                // The match_id attribute is stored through setPlayerId, team_A_id through
                // setMinutes, and team_B_id through setGoals. The checks at the end read them back
                // through the matching getters.
                if ("match_id".equals(attributeName)) {
                    if (number != null) {
                        playerRecord.setPlayerId(number.intValue());
                    }
                } else if ("date".equals(attributeName)) {
                    date = attributeValue;
                } else if ("time".equals(attributeName)) {
                    time = attributeValue;
                } else if ("team_A_id".equals(attributeName)) {
                    if (number != null) {
                        playerRecord.setMinutes(number);
                    }
                } else if ("team_B_id".equals(attributeName)) {
                    if (number != null) {
                        playerRecord.setGoals(number);
                    }
                } else if ("status".equals(attributeName)) {
                    playerRecord.setClub(attributeValue);
                } else if ("winner".equals(attributeName)) {
                    playerRecord.setCountry(attributeValue);
                } else if ("fs_A".equals(attributeName)) {
                    playerRecord.setHomeRating(number);
                } else if ("fs_B".equals(attributeName)) {
                    playerRecord.setAwayRating(number);
                } else if ("hts_A".equals(attributeName)) {
                    playerRecord.setSaves(number);
                } else if ("hts_B".equals(attributeName)) {
                    playerRecord.setCrosses(number);
                } else if ("ets_A".equals(attributeName)) {
                    playerRecord.setHomeAlt(number);
                } else if ("ets_B".equals(attributeName)) {
                    playerRecord.setAwayAlt(number);
                } else if ("ps_A".equals(attributeName)) {
                    playerRecord.setShots(number);
                } else if ("ps_B".equals(attributeName)) {
                    playerRecord.setTackles(number);
                }
            }
        }
        if (!(date == null || time == null)) {
            // Joins the two values with one space, for example date D and time T give "D T".
            playerRecord.setBirthDate(date + " " + time);
        }
        // Moves the parser to this match's end tag, so the caller's loop continues with the next
        // sibling.
        skipElement(xmlPullParser);
        // Only fully identified matches are logged and returned; the rest are dropped as null.
        if (!(playerRecord.getPlayerId() == 0 || playerRecord.getMinutes().intValue() == 0 || playerRecord.getGoals().intValue() == 0 || playerRecord.getBirthDate() == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append("found match: ");
            sb.append(playerRecord.getPlayerId());
            sb.append(" between ");
            sb.append(playerRecord.getMinutes());
            sb.append(" and ");
            sb.append(playerRecord.getGoals());
            sb.append(", winner: ");
            sb.append(playerRecord.getCountry());
            Log.d("com.dalraren.euro.api.HeadToHeadParser", sb.toString());
            return playerRecord;
        }
        return null;
    }

    // Skips the current start tag together with all of its nested elements.
    private static void skipElement(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
            // Counts open elements, starting at 1 for the current tag. For example, <a><b/></a>
            // goes 1 → 2 at <b>, → 1 at </b>, → 0 at </a>, and returns with the parser on </a>.
            int i = 1;
            while (true) {
                int next = xmlPullParser.next();
                if (next == XmlPullParser.START_TAG) {
                    i++;
                } else if (next == XmlPullParser.END_TAG) {
                    i--;
                }
                if (i == 0) {
                    return;
                }
            }
        } else {
            // Called anywhere other than a start tag, there is no element to skip.
            throw new IllegalStateException();
        }
    }
}
