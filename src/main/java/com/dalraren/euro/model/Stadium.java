package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;

/**
 * A stadium with its coordinates.
 */
public final class Stadium {

    private int id;
    private String englishName;
    private String arabicName;
    private Float latitude;
    private Float longitude;
    private Integer areaId;

    public Stadium(int id, String englishName, String arabicName, Float latitude, Float longitude) {
        this.id = id;
        this.englishName = englishName;
        this.arabicName = arabicName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final int getId() {
        return id;
    }

    public final String getEnglishName() {
        return englishName;
    }

    public final String getArabicName() {
        return arabicName;
    }

    public final Float getLatitude() {
        return latitude;
    }

    public final Float getLongitude() {
        return longitude;
    }

    public final Integer getAreaId() {
        return areaId;
    }

    public final void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public final String getNameEn() {
        return englishName;
    }

    public final String getNameAr() {
        return arabicName;
    }

    /**
     * Returns the Arabic name when T.isArabic(context) is true and the English name otherwise.
     */
    public final String pickName(Context context) {
        return T.isArabic(context) ? arabicName : englishName;
    }

    public final String localizedName(Context context) {
        return pickName(context);
    }

    public final String getLocalizedName(Context context) {
        return pickName(context);
    }
}
