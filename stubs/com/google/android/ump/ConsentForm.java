// Stand-in for Google's com.google.android.ump.ConsentForm, not the real one.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
