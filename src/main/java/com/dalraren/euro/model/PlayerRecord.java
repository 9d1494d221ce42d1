package com.dalraren.euro.model;

import com.dalraren.euro.util.ParserUtils;

import java.util.Date;

/**
 * Per-player record. Fields not passed to the constructor stay null, except shirtNumber, which
 * stays 0.
 */
public final class PlayerRecord {

    private int playerId;

    private Integer teamId;
    private Integer opponentId;
    private Integer seasonId;

    private Integer minutes;
    private Integer goals;
    private Integer assists;
    private Date birthDate;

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

    private Integer homeRating;
    private Integer awayRating;

    private Integer homeAlt;
    private Integer awayAlt;

    private Integer cards;
    private Integer fouls;

    private String status;

    private Integer passes;
    private Integer shots;
    private Integer saves;
    private Integer crosses;
    private Integer tackles;

    private Integer stat1;
    private Integer stat2;
    private Integer stat3;
    private Integer stat4;
    private Integer stat5;
    private Integer stat6;
    private Integer stat7;
    private Integer stat8;
    private Integer stat9;
    private Integer stat10;
    private Integer stat11;
    private Integer stat12;
    private Integer stat13;
    private Integer stat14;
    private Integer stat15;
    private Integer stat16;
    private Integer stat17;
    private Integer stat18;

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

    /**
     * When status is exactly "HT", saves is returned instead of a rating. Otherwise homeAlt wins
     * over homeRating whenever it is non-null. The result can be null.
     */
    public final Integer getHomeRatingBest() {
        if ("HT".equals(status)) {
            return saves;
        } else if (homeAlt != null) {
            return homeAlt;
        } else {
            return homeRating;
        }
    }

    /**
     * Mirrors getHomeRatingBest: crosses when status is "HT", otherwise awayAlt if non-null,
     * otherwise awayRating.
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

    public final Integer getStat1() {
        return stat1;
    }

    public final Integer getStat2() {
        return stat2;
    }

    public final Integer getStat3() {
        return stat3;
    }

    public final Integer getStat4() {
        return stat4;
    }

    public final Integer getStat5() {
        return stat5;
    }

    public final Integer getStat6() {
        return stat6;
    }

    public final Integer getStat7() {
        return stat7;
    }

    public final Integer getStat8() {
        return stat8;
    }

    public final Integer getStat9() {
        return stat9;
    }

    public final Integer getStat10() {
        return stat10;
    }

    public final Integer getStat11() {
        return stat11;
    }

    public final Integer getStat12() {
        return stat12;
    }

    public final Integer getStat13() {
        return stat13;
    }

    public final Integer getStat14() {
        return stat14;
    }

    public final Integer getStat15() {
        return stat15;
    }

    public final Integer getStat16() {
        return stat16;
    }

    public final Integer getStat17() {
        return stat17;
    }

    public final Integer getStat18() {
        return stat18;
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
     * Takes text and stores what ParserUtils.parseDateTime returns, unlike the Date passed to the
     * constructor.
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

    public final void setStat1(Integer stat1) {
        this.stat1 = stat1;
    }

    public final void setStat2(Integer stat2) {
        this.stat2 = stat2;
    }

    public final void setStat3(Integer stat3) {
        this.stat3 = stat3;
    }

    public final void setStat4(Integer stat4) {
        this.stat4 = stat4;
    }

    public final void setStat5(Integer stat5) {
        this.stat5 = stat5;
    }

    public final void setStat6(Integer stat6) {
        this.stat6 = stat6;
    }

    public final void setStat7(Integer stat7) {
        this.stat7 = stat7;
    }

    public final void setStat8(Integer stat8) {
        this.stat8 = stat8;
    }

    public final void setStat9(Integer stat9) {
        this.stat9 = stat9;
    }

    public final void setStat10(Integer stat10) {
        this.stat10 = stat10;
    }

    public final void setStat11(Integer stat11) {
        this.stat11 = stat11;
    }

    public final void setStat12(Integer stat12) {
        this.stat12 = stat12;
    }

    public final void setStat13(Integer stat13) {
        this.stat13 = stat13;
    }

    public final void setStat14(Integer stat14) {
        this.stat14 = stat14;
    }

    public final void setStat15(Integer stat15) {
        this.stat15 = stat15;
    }

    public final void setStat16(Integer stat16) {
        this.stat16 = stat16;
    }

    public final void setStat17(Integer stat17) {
        this.stat17 = stat17;
    }

    public final void setStat18(Integer stat18) {
        this.stat18 = stat18;
    }

    // Clear names used by the match screens (aliases of the fields above).
    public final int getId() {
        return playerId;
    }

    public final Date getDate() {
        return birthDate;
    }

    public final Integer getVenueId() {
        return seasonId;
    }

    public final Integer getTeamAId() {
        return minutes;
    }

    public final Integer getTeamBId() {
        return goals;
    }

    public final Integer getRefereeId() {
        return rating;
    }

    public final Integer getMinute() {
        return cards;
    }

    public final Integer getBroadcaster1() {
        return stat16;
    }

    public final Integer getBroadcaster2() {
        return stat17;
    }

    public final Integer getBroadcaster3() {
        return stat18;
    }
}
