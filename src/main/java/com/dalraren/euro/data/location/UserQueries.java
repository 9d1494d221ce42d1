/*
 * Reads user profiles from the users table of the database held by MatchesDbAdapter and builds
 * UserProfile objects from them. Each query returns null when the adapter has no database. The
 * short reads go through USER_COLUMNS and readUser, which depend on each other's column order.
 * getFullUser asks for every column and reads them by fixed position. Cursors are closed once
 * their rows are read.
 */
package com.dalraren.euro.data.location;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.I;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.UserProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class UserQueries {
    /**
     * readUser reads these by index 0 to 7, so reordering or inserting a name here changes which
     * value lands in which field.
     */
    private static String[] USER_COLUMNS = new String[] {"user_id", "display_name", "rank", "points", "twitter_id", "facebook_id",
            "favorite_team_id", "location_description"};

    /**
     * The cursor must already sit on a row fetched with USER_COLUMNS; it reads that row only and
     * does not move the cursor.
     */
    private static UserProfile readUser(Cursor userCursor) {
        int id = userCursor.getInt(0);
        String name = userCursor.getString(1);
        int rank = userCursor.getInt(2);
        int points = userCursor.getInt(3);
        UserProfile user = new UserProfile(id, name, rank, points);
        String twitterId = userCursor.getString(4);
        String facebookId = userCursor.getString(5);
        Integer favoriteTeamId = I.getInteger(userCursor, 6);
        String locationDescription = userCursor.getString(7);
        user.setTwitterId(twitterId);
        user.setFacebookId(facebookId);
        user.setFavoriteTeamId(favoriteTeamId);
        user.setLocation(locationDescription);
        return user;
    }

    public static UserProfile getUser(MatchesDbAdapter dbAdapter, int userId) {
        return queryUser(dbAdapter, userId, true);
    }

    public static UserProfile getFullUser(MatchesDbAdapter dbAdapter, int userId) {
        return queryUser(dbAdapter, userId, false);
    }

    /**
     * limitColumns picks the projection: true fetches USER_COLUMNS and goes through readUser,
     * false fetches every column. Returns null when there is no database or no row matches.
     */
    private static UserProfile queryUser(MatchesDbAdapter dbAdapter, int userId, boolean limitColumns) {
        SQLiteDatabase db = dbAdapter.getDatabase();
        UserProfile user = null;
        if (db == null) {
            return null;
        }

        // userId is an int, so the selection holds only an integer literal, for example "user_id =
        // 42".
        Cursor userCursor = db.query("users", limitColumns ? USER_COLUMNS : null, "user_id = " + userId, null, null, null, null);
        if (userCursor != null) {
            if (userCursor.moveToFirst()) {
                
                if (limitColumns) {
                    user = readUser(userCursor);
                } else {
                    // With a null projection the columns come in the table's own order, so indices
                    // 0 to 13 assume id, twitter, facebook, display name, rank and points first,
                    // then the optional fields.
                    int id = userCursor.getInt(0);
                    String twitterId = userCursor.getString(1);
                    
                    String facebookId = userCursor.getString(2);
                    String displayName = userCursor.getString(3);
                    int rank = userCursor.getInt(4);
                    int points = userCursor.getInt(5);
                    
                    user = new UserProfile(id, displayName, rank, points);
                    
                    Integer teamId = I.getInteger(userCursor, 6);
                    String favoritePlayerIds = userCursor.getString(7);
                    Date birthday = I.getDate(userCursor, 8);
                    String gender = userCursor.getString(9);
                    String locationDescription = userCursor.getString(10);
                    Float latitude = I.getFloat(userCursor, 11);
                    Float longitude = I.getFloat(userCursor, 12);
                    Date lastUpdated = I.getDate(userCursor, 13);
                    
                    user.setTwitterId(twitterId);
                    user.setFacebookId(facebookId);
                    user.setFavoriteTeamId(teamId);
                    user.setLikedPlayerIds(favoritePlayerIds);
                    user.setBirthdate(birthday);
                    user.setGender(gender);
                    user.setLocation(locationDescription);
                    user.setLatitude(latitude);
                    user.setLongitude(longitude);
                    user.setLastModified(lastUpdated);
                }
            }
            userCursor.close();
        }
        return user;
    }

    public static SparseArray<UserProfile> getUsersById(MatchesDbAdapter dbAdapter, List<Integer> userIds) {
        SQLiteDatabase db = dbAdapter.getDatabase();
        if (db == null) {
            return null;
        }

        SparseArray<UserProfile> users = new SparseArray<UserProfile>();
        // Builds the IN list from the ids: [3, 7, 7] gives "user_id IN (3,7,7)", and the map ends
        // up with keys 3 and 7, while ids with no row are simply absent.
        String ids = TextUtils.join(",", userIds);
        
        Cursor userCursor = null;

        try {
            userCursor = db.query("users", USER_COLUMNS, "user_id IN (" + ids + ")", null, null, null, null);
            // moveToNext from the starting position lands on the first row, so no row is skipped
            // before the do-while loop.
            if (userCursor != null && userCursor.moveToNext()) {
                do {
                    UserProfile user = readUser(userCursor);
                    users.put(user.getUserId(), user);
                } while (userCursor.moveToNext());
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return users;
    }
    
    public static List<UserProfile> getTopUsers(MatchesDbAdapter dbAdapter) {
        SQLiteDatabase db = dbAdapter.getDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        List<UserProfile> users = new ArrayList<UserProfile>();
        List<UserProfile> nonRanked = new ArrayList<UserProfile>();
        try {
            // Only non-stale users with points are read, ordered by rank and then by points
            // descending, and at most 100 rows come back.
            String where = "points > 0 AND is_stale=0";
            cursor = db.query("users", USER_COLUMNS, where, null, null, null, "rank ASC,points DESC", "100");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UserProfile user = readUser(cursor);
                    if (user.getPoints() == 0) {
                        nonRanked.add(user);
                    } else {
                        users.add(user);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                // A failure to close is ignored so that the users already read are still returned.
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore close failure
                }
            }
        }
        // The ranked list is returned unless it is empty, in which case the zero-point list is
        // returned.
        return users.isEmpty() ? nonRanked : users;
    }
}
