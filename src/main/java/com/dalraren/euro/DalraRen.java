/*
 * Sets up process-wide state when the application starts: crash reporting first, then analytics,
 * then I.initSettings, then the locale, and on devices below API level 14 a default HTTPS socket
 * factory from ChainOrderingTrustManager. applyLocale can be called again later to reapply the
 * language, and getDataStore hands out one lazily created MatchesDbAdapter shared by all callers.
 */
package com.dalraren.euro;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.I;

import com.crash.report.CrashReporter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.util.ChainOrderingTrustManager;

import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DalraRen extends Application {
    
    private static MatchesDbAdapter dataStore;
    private final Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReporter.start(this);

        // Analytics
        GoogleAnalytics.getInstance(this);
        
        I.initSettings(this);
        
        // Passing false means only the Arabic choice changes the locale here; otherwise the
        // device's current configuration is left as it is.
        applyLocale(false);
        
        if (Build.VERSION.SDK_INT < 14) {
            // Before API level 14, install a default socket factory that orders the server chain
            // before validating it with the platform's default trust manager.
            try {
                SSLContext sslContext = ChainOrderingTrustManager.createSslContext();
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
                // A failure is only logged, so connections keep the platform's existing default
                // socket factory.
                CrashReporter.logException(e);
            }
        }
    }
    
    public final void applyLocale(boolean useSystemLocale) {
        Locale locale = null;
        // The Arabic choice takes priority over useSystemLocale; if neither applies, locale stays
        // null and none of the updates below run.
        if (I.isArabicChosen(this)) {
            locale = new Locale("ar");
        } else if (useSystemLocale) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        
        if (locale != null) {
            Locale.setDefault(locale);
            
            Configuration config = getResources().getConfiguration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            
            DateFormatter.setLocale(locale);
        }
    }
    
    public final MatchesDbAdapter getDataStore() {
        synchronized (lock) {
            if (dataStore == null) {
                dataStore = new MatchesDbAdapter(this);
            }
            return dataStore;
        }
    }
    
}
