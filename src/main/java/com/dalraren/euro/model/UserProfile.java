/*
 * Holds a user's profile: social network ids, nickname, points and rank, favourite team, liked
 * players, and personal details such as birthdate, gender and location. Liked players are kept as
 * a single string, normally a JSON array of ints, which likePlayer, dislikePlayer and isLiked
 * parse afresh on every call. isLiked also accepts a comma-separated list. Being Serializable, the
 * whole object can be passed as one value.
 */
package com.dalraren.euro.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public final class UserProfile implements Serializable {


    private int userId;
    private String facebookId;
    private String twitterId;

    private String nickname;
    private int points;
    private int rank;
    private Integer favoriteTeamId;
    /**
     * Normally JSON array text such as "[5,9]"; null or empty means no player is liked.
     */
    private String likedPlayerIds;

    private Date birthdate;
    private String location;
    private String gender;
    private Float latitude;
    private Float longitude;
    private Date lastModified;

    public UserProfile() {

    }

    /**
     * points and rank are primitive ints, so a null argument is stored as 0.
     */
    public UserProfile(int id, String nickname, Integer rank, Integer points) {
        this.userId = id;
        this.nickname = nickname;
        this.points = points != null ? points : 0;
        this.rank = rank != null ? rank : 0;
    }

    public int getUserId () {
        return userId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String fbId) {
        this.facebookId = fbId;
    }

    public String getTwitterId() {

        return twitterId;
    }

    public void setTwitterId(String twitId) {
        this.twitterId = twitId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPoints() {
        return points;
    }

    public int getRank() {
        return rank;
    }

    public Integer getFavoriteTeamId() {
        return favoriteTeamId;
    }

    public void setFavoriteTeamId(Integer favoriteTeamId) {
        this.favoriteTeamId = favoriteTeamId;
    }

    public String getLikedPlayerIds() {
        return likedPlayerIds;
    }

    public void setLikedPlayerIds(String likedPlayerIds) {
        this.likedPlayerIds = likedPlayerIds;
    }

    /**
     * Ids that are already liked are skipped, so no duplicates are added. Null or empty text
     * starts a new array: from null, likePlayer(5) gives "[5]", and likePlayer(9) then gives
     * "[5,9]". If the text is not a JSON array, the parse throws, the error is logged and the
     * string is left as it was.
     */
    public void likePlayer(int id) {
        if (!isLiked(id)) {
            try {
                JSONArray liked;
                if (!TextUtils.isEmpty(likedPlayerIds)) {
                    liked = new JSONArray(likedPlayerIds);
                } else {
                    liked = new JSONArray();
                }
                liked.put(id);
                likedPlayerIds = liked.toString();
            } catch (JSONException e) {
                Log.d("com.dalraren.euro.dao.User", "error liking player", e);
            }
        }
    }

    /**
     * Rebuilds the array without any entry equal to id; for example, removing 5 from "[5,9]" gives
     * "[9]". This runs only when isLiked finds the id. A comma-separated string fails the JSON
     * parse, so the error is logged and the string stays unchanged.
     */
    public void dislikePlayer(int id) {
        if (isLiked(id)) {
            try {
                if (!TextUtils.isEmpty(likedPlayerIds)) {
                    JSONArray liked = new JSONArray(likedPlayerIds);
                    int totalLiked = liked.length();
                    JSONArray filtered = new JSONArray();
                    for (int i = 0; i < totalLiked; i++) {
                        int lid = (Integer)liked.get(i);
                        if (lid != id) {
                            filtered.put(lid);
                        }
                    }
                    likedPlayerIds = filtered.toString();
                }
            } catch (JSONException e) {
                Log.d("com.dalraren.euro.dao.User", "error disliking player", e);
            }
        }
    }

    /**
     * True when id appears in the JSON array. If the array has no match or does not parse, the
     * string is also split on commas and compared entry by entry as text.
     */
    public boolean isLiked(int id) {
        boolean isLiked = false;
        // Decimal text of id, compared against each comma-separated entry. For example, "3,7"
        // splits into "3" and "7", so isLiked(7) is true.
        String legacyId = "" + id;
        // Null text means nothing is liked, so the result stays false.
        if (likedPlayerIds != null) {
            try {
                JSONArray liked = new JSONArray(likedPlayerIds);
                int totalLiked = liked.length();
                for (int i = 0; i < totalLiked; i++) {
                    int lid = (Integer)liked.get(i);
                    if (lid == id) {
                        isLiked = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                Log.d("com.dalraren.euro.dao.User", "error checking likes player", e);
            }
            // also accept the id as an entry of a comma-separated list
            if (!isLiked) {
                String[] legacyIds = likedPlayerIds.split(",");
                for (int i = 0; i < legacyIds.length; i++) {
                    if (legacyIds[i].equals(legacyId)) {
                        isLiked = true;
                        break;
                    }
                }
            }
        }
        return isLiked;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
}
