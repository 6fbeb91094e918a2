package com.selrarix.oilthai;

import android.app.Application;
import android.graphics.Typeface;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Process-wide values live in static fields. Each reads null until its setter runs, and all are
 * lost when the process is recreated.
 */
public final class MyApplication extends Application {
    private static String domain;
    /**
     * Shown in the emergency screen's error text view, which is null-guarded there.
     */
    private static String errorMessage;
    private static String firstValue;
    private static String fourthValue;
    private static String secondValue;
    private static String thirdValue;
    /**
     * Applied to the toolbar, error and loading titles; TextView.setTypeface accepts null and then
     * uses the default face.
     */
    public static Typeface typeface;
    private static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    public static FirebaseAnalytics analytics;
    /**
     * Created once at class load. Its methods only forward to the static accessors, so an instance
     * holds no state of its own.
     */
    public static final AppServices accessors = new AppServices(null);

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

    public static final String getFirstValue() {
        return MyApplication.firstValue;
    }

    public static final void setFirstValue(String firstValue) {
        MyApplication.firstValue = firstValue;
    }

    public static final String getSecondValue() {
        return MyApplication.secondValue;
    }

    public static final void setSecondValue(String secondValue) {
        MyApplication.secondValue = secondValue;
    }

    public static final String getFourthValue() {
        return MyApplication.fourthValue;
    }

    public static final void setFourthValue(String fourthValue) {
        MyApplication.fourthValue = fourthValue;
    }

    public static final String getThirdValue() {
        return MyApplication.thirdValue;
    }

    public static final void setThirdValue(String thirdValue) {
        MyApplication.thirdValue = thirdValue;
    }

    public static final String getErrorMessage() {
        return MyApplication.errorMessage;
    }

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
        private AppServices() {
        }

        // Synthetic constructor used by the static initializer.
        public AppServices(DefaultConstructorMarker marker) {
            this();
        }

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

        public final String getFirstValue() {
            return MyApplication.getFirstValue();
        }

        public final void setFirstValue(String value) {
            MyApplication.setFirstValue(value);
        }

        public final String getSecondValue() {
            return MyApplication.getSecondValue();
        }

        public final void setSecondValue(String value) {
            MyApplication.setSecondValue(value);
        }

        public final String getFourthValue() {
            return MyApplication.getFourthValue();
        }

        public final void setFourthValue(String value) {
            MyApplication.setFourthValue(value);
        }

        public final String getThirdValue() {
            return MyApplication.getThirdValue();
        }

        public final void setThirdValue(String value) {
            MyApplication.setThirdValue(value);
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
