/*
 * Wraps the platform's consent information in one instance per process. getInstance creates it
 * once from the application context, and gatherConsent refreshes the stored consent and shows the
 * form when one is needed. The two properties read the stored state on every access rather than
 * caching it.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Gathers the user's consent for ads through the User Messaging Platform, once per process.
 */
class GoogleAdsConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * Updates the consent information, shows the consent form where one is required, then calls
     * back with the error of either step, or null.
     */
    fun gatherConsent(activity: Activity, onConsentGatheringComplete: (FormError?) -> Unit) {
        val params = ConsentRequestParameters.Builder().build()
        // Exactly one of the two lambdas runs, so the callback fires once either way. The form
        // step runs only after a successful update, because the update decides whether a form is
        // required.
        consentInformation.requestConsentInfoUpdate(activity, params, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                onConsentGatheringComplete(formError)
            }
        }, { requestConsentError ->
            onConsentGatheringComplete(requestConsentError)
        })
    }

    companion object {
        @Volatile
        private var instance: GoogleAdsConsentManager? = null

        fun getInstance(context: Context): GoogleAdsConsentManager =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances. The application context is kept, so the instance never
                // holds the screen that was passed in.
                instance ?: GoogleAdsConsentManager(context.applicationContext).also { instance = it }
            }
    }
}
