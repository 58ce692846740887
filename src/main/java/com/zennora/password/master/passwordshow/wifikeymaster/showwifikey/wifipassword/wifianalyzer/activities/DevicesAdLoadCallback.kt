/*
 * Receives the result of loading the interstitial ad for the connected-devices screen. On success
 * it stores the ad on the home activity, closes the home's dialogue, sets
 * AppOpenManager.isShowingAd and shows the ad with DevicesAdFullScreenCallback attached; that
 * callback opens the screen when the ad ends. On failure it clears the ad, closes the dialogue if
 * one exists and opens WifiActivityConnectedDevicess directly. Either way goToNext ends up as
 * "ConnectedDevices" and the same screen opens.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

class DevicesAdLoadCallback(private val home: WifiActivityHome) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        home.mInterstitialAd = interstitialAd
        if (home.mInterstitialAd != null) {

            home.dialogue!!.dismiss()
            // Set before show() so the flag is already true while the ad is on screen; the
            // full-screen callback clears it again.
            AppOpenManager.isShowingAd= true
            Log.d("NULL_CHECK", "instantiateItem: not null")

            // Attached before show(), so a failure reported during show() is heard.
            home.mInterstitialAd?.fullScreenContentCallback = DevicesAdFullScreenCallback(home)
            home.mInterstitialAd?.show(home.context as Activity)
        } else {

            home.goToNext = "ConnectedDevices"
            val intent = Intent(home.context, WifiActivityConnectedDevicess::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            home.startActivity(intent)
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.e("ad", "onAdFailedToLoad")
        home.mInterstitialAd = null

        if(home.dialogue!=null)
        {
            home.dialogue!!.dismiss()
        }
        home.goToNext = "ConnectedDevices"
        val intent = Intent(home.context, WifiActivityConnectedDevicess::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.startActivity(intent)
    }
}
