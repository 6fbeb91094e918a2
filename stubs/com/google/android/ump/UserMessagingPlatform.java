// Stand-in for Google's com.google.android.ump.UserMessagingPlatform, not the real one:
// no consent form exists here, so every update succeeds (on the main looper) with NOT_REQUIRED.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    private static Info info;

    private UserMessagingPlatform() {}

    /** One per application (a new application, e.g. a new test, starts again at UNKNOWN). */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (info == null || info.app != app) {
            info = new Info(app);
        }
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    private static final class Info implements ConsentInformation {
        final Context app;
        private volatile int status = ConsentStatus.UNKNOWN;

        Info(Context app) {
            this.app = app;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(() -> {
                status = ConsentStatus.NOT_REQUIRED;
                Log.i("UMP", "Consent not required (underAge="
                        + (params != null && params.tagForUnderAgeOfConsent) + ")");
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() {
            return status;
        }
    }
}
