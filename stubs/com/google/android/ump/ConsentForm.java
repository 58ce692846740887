/*
 * Stand-in for the User Messaging Platform (consent SDK, not served here), for a user to whom no
 * consent form applies: the update succeeds, ads may be requested, no form is shown.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
