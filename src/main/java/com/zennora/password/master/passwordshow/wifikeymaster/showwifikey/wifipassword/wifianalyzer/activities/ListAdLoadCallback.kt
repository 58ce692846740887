/*
 * Receives the load result for the interstitial ad placed before the Wi-Fi list screen. A loaded
 * ad is kept on the home activity, the waiting dialogue is closed, the shared showing flag is
 * raised and the ad is shown with ListAdFullScreenCallback, which opens WifiActivityWifiList when
 * the ad ends. A failed load releases the ad, closes the dialogue when one exists and opens the
 * list at once, so the list opens with or without an ad.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

class ListAdLoadCallback(private val home: WifiActivityHome) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        home.mInterstitialAd = interstitialAd
        if (home.mInterstitialAd != null) {

            home.dialogue!!.dismiss()
            // Raised before show() so it is already set while the ad covers the screen;
            // ListAdFullScreenCallback lowers it again.
            AppOpenManager.isShowingAd= true
            Log.d("NULL_CHECK", "instantiateItem: not null")

            // Attached before show(), so a failure reported during show() is heard.
            home.mInterstitialAd?.fullScreenContentCallback = ListAdFullScreenCallback(home)
            home.mInterstitialAd?.show(home.context as Activity)
        } else {

            val intent = Intent(home.context, WifiActivityWifiList::class.java)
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

        val intent = Intent(home.context, WifiActivityWifiList::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.startActivity(intent)
    }
}
