/*
 * Handles the interstitial ad shown on the way out of the home screen. When the ad is dismissed,
 * or fails to show and is routed through the same path, it clears the AppOpenManager.isShowingAd
 * flag, starts ExitScreenActivity with CLEAR_TOP and SINGLE_TOP, and releases the home activity's
 * held ad. goToNext is left unchanged.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

class ExitAdFullScreenCallback(private val home: WifiActivityHome) : FullScreenContentCallback() {
    override fun onAdClicked() {
        Log.d("onAdClicked", "Ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent() {
        AppOpenManager.isShowingAd= false
        Log.d("onAdDismissedFullScreenContent", "Ad dismissed fullscreen content.")
        val intent = Intent(home, ExitScreenActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.startActivity(intent)
        // Cleared after startActivity, so the held ad is released only once the exit screen has
        // been requested; after a failed show it is already null.
        home.mInterstitialAd = null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e("onAdFailedToShowFullScreenContent", "Ad failed to show fullscreen content.")
        // A failed show drops the held ad reference, then goes on as a dismissal does.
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
