/*
 * Handles the interstitial ad shown before the signal screen. Dismissal clears
 * AppOpenManager.isShowingAd, starts WifiActivityWifiSignal with CLEAR_TOP and SINGLE_TOP, and
 * then releases the home activity's held ad. A failed show clears the ad first and then runs the
 * same steps. goToNext is not changed, and the click, impression and shown callbacks only log.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

class SignalAdFullScreenCallback(private val home: WifiActivityHome) : FullScreenContentCallback() {
    override fun onAdClicked() {
        Log.d("onAdClicked", "Ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent() {
        AppOpenManager.isShowingAd= false
        Log.d("onAdDismissedFullScreenContent", "Ad dismissed fullscreen content.")
        val intent = Intent(home.context, WifiActivityWifiSignal::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.startActivity(intent)
        // Released only after the signal screen is requested, so the ad stays referenced until
        // navigation has started.
        home.mInterstitialAd = null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e("onAdFailedToShowFullScreenContent", "Ad failed to show fullscreen content.")
        // A failed show releases the ad, then goes on as a dismissal does: the flag is cleared and
        // the screen opens.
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
