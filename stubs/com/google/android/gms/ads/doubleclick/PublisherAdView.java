// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherAdView (Play
// services, not served by any registry): an empty view that shows no ad and, for each request,
// tells its listener that no ad was found.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public final class PublisherAdView extends FrameLayout {

    private static final String TAG = "PublisherAdView";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublisherAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** There is no ad server here: the listener hears, as from a real request, that none was found. */
    public void loadAd(PublisherAdRequest request) {
        // No ad size or ad unit ID is needed here, while the SDK throws IllegalStateException when
        // either is unset.
        Log.d(TAG, "loadAd: no ad service, reporting no fill");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
