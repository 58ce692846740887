/*
 * Handles the full-screen events of the interstitial shown on WifiActivityHome's generate-password
 * path. Showing, clicks and impressions are only logged. Dismissal clears the shared
 * AppOpenManager.isShowingAd flag, records the target in home.goToNext, bumps home.counter and
 * opens WifiActivityPasswordGenarate. A failure to show runs the same dismissal steps, so the user
 * moves on either way.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

internal class WifiActivityHomeFullScreenCallback(private val home: WifiActivityHome) :
    FullScreenContentCallback() {
    override fun onAdClicked() {
        Log.d("onAdClicked", "Ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent() {
        // Undoes the true that WifiActivityHomeGeneratePasswordAdCallback sets just before show().
        AppOpenManager.isShowingAd = false
        Log.d("onAdDismissedFullScreenContent", "Ad dismissed fullscreen content.")
        home.goToNext = "GeneratePassword"
        home.counter++
        val intent = Intent(home.context, WifiActivityPasswordGenarate::class.java)
        // With CLEAR_TOP plus SINGLE_TOP, an instance of the target already in the task is brought
        // forward and the activities above it are removed, instead of a new copy being stacked.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        home.startActivity(intent)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e("onAdFailedToShowFullScreenContent", "Ad failed to show fullscreen content.")
        // The ad object is dropped so it is not shown again, then the flow goes on as a dismissal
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
