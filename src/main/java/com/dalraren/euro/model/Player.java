/*
 * Holds one player: an id and English and local position strings fixed by the constructor, and
 * names, country, club, counts and other details filled through setters. Display text is chosen by
 * T.isArabic(context). pickPosition picks between the two constructor position strings. pickName
 * picks between localName and englishName and falls back to pickPosition when the chosen name is
 * null or empty. localizePosition separately turns the raw position field into a string resource,
 * and getLocalizedName and displayName both return pickPosition.
 */
package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;
import android.text.TextUtils;

import com.dalraren.saudi.R;

import java.util.Date;

public final class Player {

    private int id;

    /**
     * Set only by the constructor; read by pickPosition and, through it, by pickName's fallback
     * and both display-name methods.
     */
    private String positionEn;
    private String positionLocal;

    private String firstName;
    private String lastName;
    private String shortName;
    private String nickname;

    /**
     * pickName chooses between these two; they are null until their setters run, which pickName
     * treats the same as an empty string.
     */
    private String localName;
    private String englishName;

    private Integer shirtNumber;
    private Integer caps;
    private Date birthDate;
    private String countryLocal;
    private String countryEn;
    private String city;

    private Integer goalsCount;
    /**
     * Raw position text from setPosition, separate from positionEn and positionLocal;
     * getLocalizedPosition passes it to localizePosition.
     */
    private String position;
    private String club;
    private Integer marketValue;
    private String agent;

    private String photo;

    public Player(int id, String positionEn, String positionLocal) {
        this.id = id;
        this.positionEn = positionEn;
        this.positionLocal = positionLocal;
    }

    public final int getId() {
        return id;
    }

    /**
     * Returns positionEn when T.isArabic(context) is true and positionLocal otherwise. This is the
     * opposite of the English/local pairing in the other model classes.
     */
    public final String pickPosition(Context context) {
        if (T.isArabic(context)) {
            return positionEn;
        } else {
            return positionLocal;
        }
    }

    public final String pickName(Context context) {
        String result;

        if (T.isArabic(context)) {
            result = localName;
        } else {
            result = englishName;
        }

        // TextUtils.isEmpty is true for both null and "", so a missing name in the chosen language
        // yields the position string instead. For example, an Arabic context with localName unset
        // returns positionEn.
        if (TextUtils.isEmpty(result)) {
            result = pickPosition(context);
        }

        return result;
    }

    /**
     * Maps the exact, case-sensitive values Attacker, Defender, Goalkeeper, Midfielder and Unknown
     * to their string resources. Any other value, including null or "attacker", returns value
     * unchanged, and so does any call with a null context. The literal sits on the left of each
     * equals, so a null value never throws.
     */
    public static String localizePosition(Context context, String value) {
        String result = value;

        if (context != null) {
            if ("Attacker".equals(value)) {
                result = context.getString(R.string.attacker);
            } else if ("Defender".equals(value)) {
                result = context.getString(R.string.defender);
            } else if ("Goalkeeper".equals(value)) {
                result = context.getString(R.string.goalkeeper);
            } else if ("Midfielder".equals(value)) {
                result = context.getString(R.string.midfielder);
            } else if ("Unknown".equals(value)) {
                result = context.getString(R.string.unknown);
            }
        }

        return result;
    }

    public final String getPositionEn() {
        return positionEn;
    }

    public final String getPositionLocal() {
        return positionLocal;
    }

    /**
     * Uses the position field, so it returns null until setPosition has been called.
     */
    public final String getLocalizedPosition(Context context) {
        return localizePosition(context, position);
    }

    public final String getFirstName() {
        return firstName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final String getShortName() {
        return shortName;
    }

    public final void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getLocalName() {
        return localName;
    }

    public final void setLocalName(String localName) {
        this.localName = localName;
    }

    public final String getEnglishName() {
        return englishName;
    }

    public final void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public final Integer getShirtNumber() {
        return shirtNumber;
    }

    public final void setShirtNumber(Integer shirtNumber) {
        this.shirtNumber = shirtNumber;
    }

    public final Integer getCaps() {
        return caps;
    }

    public final void setCaps(Integer caps) {
        this.caps = caps;
    }

    public final Date getBirthDate() {
        return birthDate;
    }

    public final void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public final String getCountryLocal() {
        return countryLocal;
    }

    public final void setCountryLocal(String countryLocal) {
        this.countryLocal = countryLocal;
    }

    public final String getCountryEn() {
        return countryEn;
    }

    public final void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public final String getCity() {
        return city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final Integer getGoalsCount() {
        return goalsCount;
    }

    public final void setGoalsCount(Integer goalsCount) {
        this.goalsCount = goalsCount;
    }

    public final String getPosition() {
        return position;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final String getClub() {
        return club;
    }

    public final void setClub(String club) {
        this.club = club;
    }

    public final Integer getMarketValue() {
        return marketValue;
    }

    public final void setMarketValue(Integer marketValue) {
        this.marketValue = marketValue;
    }

    public final String getAgent() {
        return agent;
    }

    public final void setAgent(String agent) {
        this.agent = agent;
    }

    public final String getPhoto() {
        return photo;
    }

    public final void setPhoto(String photo) {
        this.photo = photo;
    }

    /** The full display name, as pickPosition gives it. */
    public final String getLocalizedName(Context context) {
        // Delegates to pickPosition, so the result is positionEn or positionLocal and no name
        // field is read.
        return pickPosition(context);
    }

    /** The full display name (GoalsActivity's title), as getLocalizedName gives it. */
    public final String displayName(Context context) {
        return pickPosition(context);
    }
}
