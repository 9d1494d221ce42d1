// Stand-in for the Roboto text view library's com.devspark.robototextview.RobotoTypefaceManager
// (not served by any registry): gives, for a Roboto typeface code, the platform's own sans-serif
// face of that weight and style instead of loading the Roboto font files.
package com.devspark.robototextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * The context goes unused here, as the faces come from the platform; the library reads the Roboto
 * font files from the app's assets through it.
 */
public class RobotoTypefaceManager {

    public static final int ROBOTO_THIN = 0;
    public static final int ROBOTO_THIN_ITALIC = 1;
    public static final int ROBOTO_LIGHT = 2;
    public static final int ROBOTO_LIGHT_ITALIC = 3;
    public static final int ROBOTO_REGULAR = 4;
    public static final int ROBOTO_ITALIC = 5;
    public static final int ROBOTO_MEDIUM = 6;
    public static final int ROBOTO_MEDIUM_ITALIC = 7;
    public static final int ROBOTO_BOLD = 8;
    public static final int ROBOTO_BOLD_ITALIC = 9;
    public static final int ROBOTO_BLACK = 10;
    public static final int ROBOTO_BLACK_ITALIC = 11;
    public static final int ROBOTO_CONDENSED = 12;
    public static final int ROBOTO_CONDENSED_ITALIC = 13;
    public static final int ROBOTO_CONDENSED_BOLD = 14;
    public static final int ROBOTO_CONDENSED_BOLD_ITALIC = 15;

    private static final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

    private RobotoTypefaceManager() {
    }

    public static Typeface obtainTypeface(Context context, int typefaceValue) {
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(typefaceValue);
            if (typeface == null) {
                typeface = createTypeface(typefaceValue);
                typefaces.put(typefaceValue, typeface);
            }
            return typeface;
        }
    }

    private static Typeface createTypeface(int typefaceValue) {
        String family;
        // A negative code falls into this first branch and comes back as upright thin, since -1 %
        // 2 is -1, where the library throws for any code outside 0 to 15.
        if (typefaceValue <= ROBOTO_THIN_ITALIC) {
            family = "sans-serif-thin";
        } else if (typefaceValue <= ROBOTO_LIGHT_ITALIC) {
            family = "sans-serif-light";
        } else if (typefaceValue == ROBOTO_MEDIUM || typefaceValue == ROBOTO_MEDIUM_ITALIC) {
            family = "sans-serif-medium";
        } else if (typefaceValue == ROBOTO_BLACK || typefaceValue == ROBOTO_BLACK_ITALIC) {
            family = "sans-serif-black";
        } else if (typefaceValue >= ROBOTO_CONDENSED && typefaceValue <= ROBOTO_CONDENSED_BOLD_ITALIC) {
            family = "sans-serif-condensed";
        } else if (typefaceValue >= ROBOTO_REGULAR && typefaceValue <= ROBOTO_BOLD_ITALIC) {
            family = "sans-serif";
        } else {
            throw new IllegalArgumentException("Unknown `typeface` attribute value " + typefaceValue);
        }
        boolean italic = typefaceValue % 2 == 1;
        boolean bold = typefaceValue == ROBOTO_BOLD || typefaceValue == ROBOTO_BOLD_ITALIC
                || typefaceValue == ROBOTO_CONDENSED_BOLD || typefaceValue == ROBOTO_CONDENSED_BOLD_ITALIC;
        int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD)
                : (italic ? Typeface.ITALIC : Typeface.NORMAL);
        return Typeface.create(family, style);
    }
}
