/*
 * Receives the load result for the interstitial ad placed before the signal screen. A loaded ad is
 * stored on the home activity, the dialogue is dismissed, the shared showing flag is raised and
 * the ad is shown with SignalAdFullScreenCallback, which starts WifiActivityWifiSignal once the ad
 * ends. A failed load clears the ad, dismisses the dialogue when one exists and starts the signal
 * screen immediately, so it opens with or without an ad.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

class SignalAdLoadCallback(private val home: WifiActivityHome) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        home.mInterstitialAd = interstitialAd
        if (home.mInterstitialAd != null) {

            home.dialogue!!.dismiss()
            AppOpenManager.isShowingAd= true
            Log.d("NULL_CHECK", "instantiateItem: not null")

            // Attached before show(), so a failure reported during show() is heard.
            home.mInterstitialAd?.fullScreenContentCallback = SignalAdFullScreenCallback(home)
            home.mInterstitialAd?.show(home.context as Activity)
        } else {

            val intent = Intent(home.context, WifiActivityWifiSignal::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            home.startActivity(intent)

        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.e("ad", "onAdFailedToLoad")
        home.mInterstitialAd = null

        // The null check lets a failed load go ahead with navigation even when no dialogue was
        // created.
        if(home.dialogue!=null)
        {
            home.dialogue!!.dismiss()
        }

        val intent = Intent(home.context, WifiActivityWifiSignal::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.startActivity(intent)


    }
}
