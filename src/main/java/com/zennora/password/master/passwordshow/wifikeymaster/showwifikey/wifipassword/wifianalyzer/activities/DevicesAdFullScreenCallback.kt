/*
 * Reacts to the interstitial ad shown before the connected-devices screen. Both ways the ad can
 * end, dismissed or failed to show, clear the shared AppOpenManager.isShowingAd flag, set the home
 * activity's goToNext to "ConnectedDevices" and start WifiActivityConnectedDevicess. The remaining
 * callbacks only log.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

/**
 * Holds the home activity so that the ad SDK's callbacks can change its ad field, goToNext and
 * context.
 */
class DevicesAdFullScreenCallback(private val home: WifiActivityHome) : FullScreenContentCallback() {
    override fun onAdClicked() {
        Log.d("onAdClicked", "Ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent() {
        AppOpenManager.isShowingAd= false
        Log.d("onAdDismissedFullScreenContent", "Ad dismissed fullscreen content.")
        home.goToNext = "ConnectedDevices"
        val intent = Intent(home.context, WifiActivityConnectedDevicess::class.java)
        // SINGLE_TOP with CLEAR_TOP reuses an instance of the devices screen already in the task
        // and drops any activities above it, rather than stacking a second copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.startActivity(intent)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e("onAdFailedToShowFullScreenContent", "Ad failed to show fullscreen content.")
        // A failed show releases the ad, then clears the flag and opens the screen as a dismissal
        // does.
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
