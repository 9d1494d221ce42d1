package com.dalraren.euro.model;

import android.content.Context;
import android.support.v4.app.T;

/**
 * Holds one named entry with an order, an optional count, a code, an English name and a local
 * name.
 */
public final class Localized {

    private int order;

    private String english;
    private String local;
    private String code;
    private Integer count;

    public Localized(int order, Integer count, String code, String english, String local) {
        this.order = order;
        this.count = count;
        this.code = code;
        this.english = english;
        this.local = local;
    }

    /**
     * Returns the local name when T.isArabic(context) is true and the English name otherwise. Either one
     * can be null if it was built with null.
     */
    public final String pickName(Context context) {
        if (T.isArabic(context)) {
            return local;
        } else {
            return english;
        }
    }

    public final int getOrder() {
        return order;
    }

    public final String getEnglish() {
        return english;
    }

    public final String getLocal() {
        return local;
    }

    public final String getCode() {
        return code;
    }

    public final Integer getCount() {
        return count;
    }
}
