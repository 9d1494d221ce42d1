/*
 * Holds a record keyed by playerId whose fields serve two uses: player data such as height, club
 * and ratings, and match data such as per-side corners, possession, guess counts and broadcaster
 * ids. The eight-argument constructor fills the id fields and counts directly, while the
 * four-argument constructor stores its team ids in minutes and goals. Every other field is null,
 * or 0 for shirtNumber, until its setter runs. The alias getters at the end read the same fields
 * under match names, so a setter such as setRating also changes what getRefereeId returns.
 */
package com.dalraren.euro.model;

import com.dalraren.euro.util.ParserUtils;

import java.util.Date;

public final class PlayerRecord {

    private int playerId;

    /**
     * teamId, opponentId, seasonId and assists have no setters, so only the eight-argument
     * constructor can give them a value; the four-argument constructor leaves them null.
     */
    private Integer teamId;
    private Integer opponentId;
    private Integer seasonId;

    private Integer minutes;
    private Integer goals;
    private Integer assists;
    private Date birthDate;

    /**
     * A plain int, so it reads 0 rather than null until setShirtNumber is called.
     */
    private int shirtNumber;
    private Integer height;
    private Integer weight;
    private Integer age;
    private Integer rating;
    private Integer value;

    private String country;
    private String city;
    private String league;
    private String club;

    /**
     * Base ratings. getHomeRatingBest and getAwayRatingBest return these only when status is not
     * HT and the matching alt value is null.
     */
    private Integer homeRating;
    private Integer awayRating;

    /**
     * When non-null, these take precedence over homeRating and awayRating whenever status is not
     * HT.
     */
    private Integer homeAlt;
    private Integer awayAlt;

    /**
     * cards is also returned by getMinute.
     */
    private Integer cards;
    private Integer fouls;

    private String status;

    /**
     * saves and crosses also serve as the home and away values that the rating-best getters return
     * while status is HT.
     */
    private Integer passes;
    private Integer shots;
    private Integer saves;
    private Integer crosses;
    private Integer tackles;

    /**
     * Each A/B pair holds one value per side of a match; each is null until its setter runs, and
     * no getter combines the two sides.
     */
    private Integer cornersA;
    private Integer cornersB;
    private Integer foulsA;
    private Integer foulsB;
    private Integer offsidesA;
    private Integer offsidesB;
    private Integer possessionA;
    private Integer possessionB;
    private Integer shotsOnTargetA;
    private Integer shotsOnTargetB;
    private Integer shotsWideA;
    private Integer shotsWideB;
    /**
     * Per-outcome guess counts, stored as given; nothing sums them or checks them against each
     * other.
     */
    private Integer drawGuessCount;
    private Integer teamAGuessCount;
    private Integer teamBGuessCount;
    private Integer broadcasterAId;
    private Integer broadcasterBId;
    private Integer broadcasterCId;

    /**
     * Stores each argument in the field of the same name; any boxed argument may be null.
     */
    public PlayerRecord(int playerId, Integer teamId, Integer opponentId, Integer seasonId, Integer minutes, Integer goals, Integer assists, Date birthDate) {
        this.playerId = playerId;
        this.teamId = teamId;
        this.opponentId = opponentId;
        this.seasonId = seasonId;
        this.minutes = minutes;
        this.goals = goals;
        this.assists = assists;
        this.birthDate = birthDate;
    }

    // The team and opponent ids go to minutes and goals, a match's team A and team B (getTeamAId, getTeamBId).
    public PlayerRecord(int playerId, int teamId, int opponentId, Date birthDate) {
        this.playerId = playerId;
        this.minutes = teamId;
        this.goals = opponentId;
        this.birthDate = birthDate;
    }

    public final int getPlayerId() {
        return playerId;
    }

    public final Integer getTeamId() {
        return teamId;
    }

    public final Integer getOpponentId() {
        return opponentId;
    }

    public final Integer getSeasonId() {
        return seasonId;
    }

    public final Integer getMinutes() {
        return minutes;
    }

    public final Integer getGoals() {
        return goals;
    }

    public final Integer getAssists() {
        return assists;
    }

    public final Date getBirthDate() {
        return birthDate;
    }

    public final int getShirtNumber() {
        return shirtNumber;
    }

    public final Integer getRating() {
        return rating;
    }

    public final Integer getHeight() {
        return height;
    }

    public final Integer getWeight() {
        return weight;
    }

    public final Integer getAge() {
        return age;
    }

    public final Integer getValue() {
        return value;
    }

    public final String getCountry() {
        return country;
    }

    public final String getCity() {
        return city;
    }

    public final String getLeague() {
        return league;
    }

    public final String getClub() {
        return club;
    }

    public final Integer getCards() {
        return cards;
    }

    public final Integer getFouls() {
        return fouls;
    }

    public final String getStatus() {
        return status;
    }

    public final Integer getPasses() {
        return passes;
    }

    public final Integer getShots() {
        return shots;
    }

    public final Integer getTackles() {
        return tackles;
    }

    public final Integer getSaves() {
        return saves;
    }

    public final Integer getCrosses() {
        return crosses;
    }

    public final Integer getHomeRating() {
        return homeRating;
    }

    public final Integer getAwayRating() {
        return awayRating;
    }

    public final Integer getHomeAlt() {
        return homeAlt;
    }

    public final Integer getAwayAlt() {
        return awayAlt;
    }

    public final Integer getHomeRatingBest() {
        // The HT check calls equals on the literal, so it is case-sensitive and a null status
        // falls through to the alt check. For example, status HT with saves 1 and homeAlt 2
        // returns 1. Any other status with homeAlt null and homeRating 3 returns 3, and with both
        // null it returns null.
        if ("HT".equals(status)) {
            return saves;
        } else if (homeAlt != null) {
            return homeAlt;
        } else {
            return homeRating;
        }
    }

    /**
     * Mirrors getHomeRatingBest, using crosses, awayAlt and awayRating in place of saves, homeAlt
     * and homeRating.
     */
    public final Integer getAwayRatingBest() {
        if ("HT".equals(status)) {
            return crosses;
        } else if (awayAlt != null) {
            return awayAlt;
        } else {
            return awayRating;
        }
    }

    public final Integer getCornersA() {
        return cornersA;
    }

    public final Integer getCornersB() {
        return cornersB;
    }

    public final Integer getFoulsA() {
        return foulsA;
    }

    public final Integer getFoulsB() {
        return foulsB;
    }

    public final Integer getOffsidesA() {
        return offsidesA;
    }

    public final Integer getOffsidesB() {
        return offsidesB;
    }

    public final Integer getPossessionA() {
        return possessionA;
    }

    public final Integer getPossessionB() {
        return possessionB;
    }

    public final Integer getShotsOnTargetA() {
        return shotsOnTargetA;
    }

    public final Integer getShotsOnTargetB() {
        return shotsOnTargetB;
    }

    public final Integer getShotsWideA() {
        return shotsWideA;
    }

    public final Integer getShotsWideB() {
        return shotsWideB;
    }

    public final Integer getDrawGuessCount() {
        return drawGuessCount;
    }

    public final Integer getTeamAGuessCount() {
        return teamAGuessCount;
    }

    public final Integer getTeamBGuessCount() {
        return teamBGuessCount;
    }

    public final Integer getBroadcasterAId() {
        return broadcasterAId;
    }

    public final Integer getBroadcasterBId() {
        return broadcasterBId;
    }

    public final Integer getBroadcasterCId() {
        return broadcasterCId;
    }

    public final void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public final void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

    public final void setGoals(Integer goals) {
        this.goals = goals;
    }

    /**
     * Unlike the constructors, this takes text and stores whatever ParserUtils.parseDateTime
     * returns for it.
     */
    public final void setBirthDate(String birthDate) {
        this.birthDate = ParserUtils.parseDateTime(birthDate);
    }

    public final void setShirtNumber(int shirtNumber) {
        this.shirtNumber = shirtNumber;
    }

    public final void setHeight(Integer height) {
        this.height = height;
    }

    public final void setWeight(Integer weight) {
        this.weight = weight;
    }

    public final void setAge(Integer age) {
        this.age = age;
    }

    public final void setRating(Integer rating) {
        this.rating = rating;
    }

    public final void setValue(Integer value) {
        this.value = value;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setLeague(String league) {
        this.league = league;
    }

    public final void setClub(String club) {
        this.club = club;
    }

    public final void setCards(Integer cards) {
        this.cards = cards;
    }

    public final void setFouls(Integer fouls) {
        this.fouls = fouls;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setPasses(Integer passes) {
        this.passes = passes;
    }

    public final void setShots(Integer shots) {
        this.shots = shots;
    }

    public final void setTackles(Integer tackles) {
        this.tackles = tackles;
    }

    public final void setSaves(Integer saves) {
        this.saves = saves;
    }

    public final void setCrosses(Integer crosses) {
        this.crosses = crosses;
    }

    public final void setHomeRating(Integer homeRating) {
        this.homeRating = homeRating;
    }

    public final void setAwayRating(Integer awayRating) {
        this.awayRating = awayRating;
    }

    public final void setHomeAlt(Integer homeAlt) {
        this.homeAlt = homeAlt;
    }

    public final void setAwayAlt(Integer awayAlt) {
        this.awayAlt = awayAlt;
    }

    public final void setCornersA(Integer cornersA) {
        this.cornersA = cornersA;
    }

    public final void setCornersB(Integer cornersB) {
        this.cornersB = cornersB;
    }

    public final void setFoulsA(Integer foulsA) {
        this.foulsA = foulsA;
    }

    public final void setFoulsB(Integer foulsB) {
        this.foulsB = foulsB;
    }

    public final void setOffsidesA(Integer offsidesA) {
        this.offsidesA = offsidesA;
    }

    public final void setOffsidesB(Integer offsidesB) {
        this.offsidesB = offsidesB;
    }

    public final void setPossessionA(Integer possessionA) {
        this.possessionA = possessionA;
    }

    public final void setPossessionB(Integer possessionB) {
        this.possessionB = possessionB;
    }

    public final void setShotsOnTargetA(Integer shotsOnTargetA) {
        this.shotsOnTargetA = shotsOnTargetA;
    }

    public final void setShotsOnTargetB(Integer shotsOnTargetB) {
        this.shotsOnTargetB = shotsOnTargetB;
    }

    public final void setShotsWideA(Integer shotsWideA) {
        this.shotsWideA = shotsWideA;
    }

    public final void setShotsWideB(Integer shotsWideB) {
        this.shotsWideB = shotsWideB;
    }

    public final void setDrawGuessCount(Integer drawGuessCount) {
        this.drawGuessCount = drawGuessCount;
    }

    public final void setTeamAGuessCount(Integer teamAGuessCount) {
        this.teamAGuessCount = teamAGuessCount;
    }

    public final void setTeamBGuessCount(Integer teamBGuessCount) {
        this.teamBGuessCount = teamBGuessCount;
    }

    public final void setBroadcasterAId(Integer broadcasterAId) {
        this.broadcasterAId = broadcasterAId;
    }

    public final void setBroadcasterBId(Integer broadcasterBId) {
        this.broadcasterBId = broadcasterBId;
    }

    public final void setBroadcasterCId(Integer broadcasterCId) {
        this.broadcasterCId = broadcasterCId;
    }

    // Clear names used by the match screens (aliases of the fields above).
    public final int getId() {
        return playerId;
    }

    public final Date getDate() {
        // Reads the same field as getBirthDate, so setBirthDate also sets this date.
        return birthDate;
    }

    public final Integer getVenueId() {
        // Reads seasonId, which has no setter, so it is null after the four-argument constructor.
        return seasonId;
    }

    public final Integer getTeamAId() {
        // Reads minutes, which setMinutes also writes.
        return minutes;
    }

    public final Integer getTeamBId() {
        // Reads goals, which setGoals also writes.
        return goals;
    }

    public final Integer getRefereeId() {
        // Reads rating, so it follows setRating.
        return rating;
    }

    public final Integer getMinute() {
        // Reads cards, so it follows setCards.
        return cards;
    }

    public final Integer getBroadcaster1() {
        // The three broadcaster getters read broadcasterAId, broadcasterBId and broadcasterCId, in
        // that order, the same fields as getBroadcasterAId to getBroadcasterCId.
        return broadcasterAId;
    }

    public final Integer getBroadcaster2() {
        return broadcasterBId;
    }

    public final Integer getBroadcaster3() {
        return broadcasterCId;
    }
}
