/*
 * Receives the load result for the interstitial ad placed before the current-location screen. On
 * success the ad is stored on the home activity, the dialogue closes, the showing flag is raised
 * and the ad is shown with LocationAdFullScreenCallback, which navigates later. On failure the ad
 * reference is cleared, the dialogue closes if one exists and the same navigation runs directly:
 * goToNext becomes "LiveLocation", home.counter rises by one and WifiCurrentLocationActivity
 * starts.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

class LocationAdLoadCallback(private val home: WifiActivityHome) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        home.mInterstitialAd = interstitialAd
        if (home.mInterstitialAd != null) {

            home.dialogue!!.dismiss()
            AppOpenManager.isShowingAd= true
            Log.d("NULL_CHECK", "instantiateItem: not null")

            // Attached before show(), so a failure reported during show() is heard.
            home.mInterstitialAd?.fullScreenContentCallback = LocationAdFullScreenCallback(home)
            home.mInterstitialAd?.show(home.context as Activity)
        } else {

            home.goToNext = "LiveLocation"
            home.counter += 1
            val intent = Intent(home, WifiCurrentLocationActivity::class.java)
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

        home.goToNext = "LiveLocation"
        // Matches the increment in LocationAdFullScreenCallback, so one attempt adds exactly one
        // to the counter whichever way it ends.
        home.counter += 1
        val intent = Intent(home, WifiCurrentLocationActivity::class.java)
        home.startActivity(intent)
    }
}
