/*
 * Handles the interstitial ad shown before the saved-password screen. Dismissal clears
 * AppOpenManager.isShowingAd, sets goToNext to "ShowPassword" and starts
 * WifiActivitySavedPassword, reusing an instance already in the task and clearing the activities
 * above it. A failed show releases the home activity's ad first and then does the same. Only the
 * two ending callbacks change state; the rest just log.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

/**
 * Holds the home activity whose ad field and goToNext this callback updates.
 */
class PasswordAdFullScreenCallback(private val home: WifiActivityHome) : FullScreenContentCallback() {
    override fun onAdClicked() {
        Log.d("onAdClicked", "Ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent() {
        AppOpenManager.isShowingAd= false
        Log.d("onAdDismissedFullScreenContent", "Ad dismissed fullscreen content.")
        home.goToNext = "ShowPassword"
        val intent = Intent(home.context, WifiActivitySavedPassword::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.startActivity(intent)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e("onAdFailedToShowFullScreenContent", "Ad failed to show fullscreen content.")
        // A failed show clears the ad reference, then goes on as a dismissal does.
        home.mInterstitialAd = null
        onAdDismissedFullScreenContent()
    }

    override fun onAdImpression() {
        Log.d("TAG_ADS_IN", "Ad recorded an impression.")
    }

    override fun onAdShowedFullScreenContent() {
        Log.d("onAdShowedFullScreenContent", "Ad showed fullscreen content.")
    }
}
