package com.dalraren.euro.model;

/**
 * A TV channel that broadcasts matches.
 */
public final class Broadcaster {

    private int broadcasterId;
    private String arabicName;
    private String englishName;

    public Broadcaster(int broadcasterId, String arabicName, String englishName) {
        this.broadcasterId = broadcasterId;
        this.arabicName = arabicName;
        this.englishName = englishName;
    }

    public final int getBroadcasterId() {
        return broadcasterId;
    }

    public final String getArabicName() {
        return arabicName;
    }

    public final String getEnglishName() {
        return englishName;
    }
}
