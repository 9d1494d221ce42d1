// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (Play services, not served
// by any registry): the ad events a view reports; the stand-in ad view only reports failure.
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
