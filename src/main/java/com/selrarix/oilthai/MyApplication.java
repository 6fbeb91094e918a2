/*
 * Keeps app-wide settings in static fields for the life of the process: a domain, an error
 * message, two ad keys, an API path, an emergency status, a typeface, and the Firebase Remote
 * Config and Analytics objects. Each value has a static getter and setter. The nested AppServices
 * repeats them as instance methods that only forward, reached through the single accessors object.
 * The class declares no lifecycle callbacks and assigns nothing itself, so each value stays null
 * until some caller sets it, and readers such as EmergencyActivity see whatever was last written.
 */
package com.selrarix.oilthai;

import android.app.Application;
import android.graphics.Typeface;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class MyApplication extends Application {
    private static String domain;
    private static String errorMessage;
    private static String adsBannerKey;
    private static String apiPath;
    private static String adsInterKey;
    private static String emergencyStatus;
    /**
     * Public as well as behind its setter, so direct assignment and setTypeface write the same
     * field.
     */
    public static Typeface typeface;
    private static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    /**
     * Public like typeface, so direct assignment and setAnalytics have the same effect.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Built once during class initialisation; it holds no state of its own, so every read goes
     * straight to the static fields above.
     */
    public static final AppServices accessors = new AppServices();

    /**
     * Returns the stored object as given; nothing here creates it, so the result is null until
     * setAnalytics runs.
     */
    public static final FirebaseAnalytics getAnalytics() {
        return MyApplication.analytics;
    }

    public static final void setAnalytics(FirebaseAnalytics analytics) {
        MyApplication.analytics = analytics;
    }

    public static final com.google.firebase.remoteconfig.FirebaseRemoteConfig getRemoteConfig() {
        return MyApplication.remoteConfig;
    }

    public static final void setRemoteConfig(com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig) {
        MyApplication.remoteConfig = remoteConfig;
    }

    public static final String getAdsBannerKey() {
        return MyApplication.adsBannerKey;
    }

    public static final void setAdsBannerKey(String adsBannerKey) {
        MyApplication.adsBannerKey = adsBannerKey;
    }

    public static final String getAdsInterKey() {
        return MyApplication.adsInterKey;
    }

    public static final void setAdsInterKey(String adsInterKey) {
        MyApplication.adsInterKey = adsInterKey;
    }

    public static final String getApiPath() {
        return MyApplication.apiPath;
    }

    public static final void setApiPath(String apiPath) {
        MyApplication.apiPath = apiPath;
    }

    public static final String getEmergencyStatus() {
        return MyApplication.emergencyStatus;
    }

    /**
     * Stored as a raw string with no parsing or checks here, so callers decide which values mean
     * what.
     */
    public static final void setEmergencyStatus(String emergencyStatus) {
        MyApplication.emergencyStatus = emergencyStatus;
    }

    public static final String getErrorMessage() {
        return MyApplication.errorMessage;
    }

    /**
     * EmergencyActivity puts this text in its error view once in onCreate, so a later change shows
     * only when that screen is created again.
     */
    public static final void setErrorMessage(String errorMessage) {
        MyApplication.errorMessage = errorMessage;
    }

    public static final String getDomain() {
        return MyApplication.domain;
    }

    public static final void setDomain(String domain) {
        MyApplication.domain = domain;
    }

    public static final Typeface getTypeface() {
        return MyApplication.typeface;
    }

    public static final void setTypeface(Typeface typeface) {
        MyApplication.typeface = typeface;
    }

    /** Instance-side access to the shared application values. */
    public static final class AppServices {
        /**
         * Private, so instances can only be made inside MyApplication, which in this class creates
         * just accessors.
         */
        private AppServices() {
        }

        /**
         * Each AppServices method forwards to the matching static method, so both access paths
         * read and write the same static fields.
         */
        public final FirebaseAnalytics getAnalytics() {
            return MyApplication.getAnalytics();
        }

        public final void setAnalytics(FirebaseAnalytics analytics) {
            MyApplication.setAnalytics(analytics);
        }

        public final com.google.firebase.remoteconfig.FirebaseRemoteConfig getRemoteConfig() {
            return MyApplication.getRemoteConfig();
        }

        public final void setRemoteConfig(com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig) {
            MyApplication.setRemoteConfig(remoteConfig);
        }

        public final String getAdsBannerKey() {
            return MyApplication.getAdsBannerKey();
        }

        public final void setAdsBannerKey(String value) {
            MyApplication.setAdsBannerKey(value);
        }

        public final String getAdsInterKey() {
            return MyApplication.getAdsInterKey();
        }

        public final void setAdsInterKey(String value) {
            MyApplication.setAdsInterKey(value);
        }

        public final String getApiPath() {
            return MyApplication.getApiPath();
        }

        public final void setApiPath(String value) {
            MyApplication.setApiPath(value);
        }

        public final String getEmergencyStatus() {
            return MyApplication.getEmergencyStatus();
        }

        public final void setEmergencyStatus(String value) {
            MyApplication.setEmergencyStatus(value);
        }

        public final String getErrorMessage() {
            return MyApplication.getErrorMessage();
        }

        public final void setErrorMessage(String value) {
            MyApplication.setErrorMessage(value);
        }

        public final String getDomain() {
            return MyApplication.getDomain();
        }

        public final void setDomain(String value) {
            MyApplication.setDomain(value);
        }

        public final Typeface getTypeface() {
            return MyApplication.getTypeface();
        }

        public final void setTypeface(Typeface typeface) {
            MyApplication.setTypeface(typeface);
        }
    }
}
