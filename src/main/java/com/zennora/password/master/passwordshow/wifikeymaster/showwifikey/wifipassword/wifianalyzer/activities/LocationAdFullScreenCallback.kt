/*
 * Handles the interstitial ad shown before the current-location screen. Dismissal clears
 * AppOpenManager.isShowingAd, sets goToNext to "LiveLocation", adds one to home.counter and starts
 * WifiCurrentLocationActivity with default intent flags. A failed show releases the ad and then
 * runs the same dismissal steps. The other callbacks only log.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

class LocationAdFullScreenCallback(private val home: WifiActivityHome) : FullScreenContentCallback() {
    override fun onAdClicked() {
        Log.d("onAdClicked", "Ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent() {
        AppOpenManager.isShowingAd= false
        Log.d("onAdDismissedFullScreenContent", "Ad dismissed fullscreen content.")
        home.goToNext = "LiveLocation"
        // Incremented once for each time an ad ends; a failed show also goes through this
        // dismissal path, so it counts exactly once.
        home.counter += 1
        val intent = Intent(home, WifiCurrentLocationActivity::class.java)
        home.startActivity(intent)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e("onAdFailedToShowFullScreenContent", "Ad failed to show fullscreen content.")
        // A failed show releases the ad, then goes on as a dismissal does.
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
