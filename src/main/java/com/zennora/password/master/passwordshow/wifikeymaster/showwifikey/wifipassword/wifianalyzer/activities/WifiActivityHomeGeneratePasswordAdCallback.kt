/*
 * Loads the interstitial that sits between WifiActivityHome and WifiActivityPasswordGenarate. On
 * load, the ad is stored in home.mInterstitialAd and the loading dialog is closed.
 * AppOpenManager.isShowingAd is raised and the ad is shown with WifiActivityHomeFullScreenCallback
 * attached, which navigates once the ad closes. On load failure the ad is cleared and the same
 * navigation happens at once, so the user reaches the next screen whether or not an ad appears.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

internal class WifiActivityHomeGeneratePasswordAdCallback(private val home: WifiActivityHome) :
    InterstitialAdLoadCallback() {
    public override fun onAdLoaded(interstitialAd: InterstitialAd) {
        home.mInterstitialAd = interstitialAd
        if (home.mInterstitialAd != null) {
            home.dialogue!!.dismiss()
            AppOpenManager.isShowingAd = true
            Log.d("NULL_CHECK", "instantiateItem: not null")
            // Attached before show(), so a failure reported during show() is heard.
            home.mInterstitialAd?.setFullScreenContentCallback(
                WifiActivityHomeFullScreenCallback(
                    home
                )
            )
            // Throws ClassCastException if home.context is not an Activity, because show() needs
            // an Activity.
            home.mInterstitialAd?.show(home.context as Activity)
        } else {
            home.goToNext = "GeneratePassword"
            home.counter++
            val i = Intent(home.context, WifiActivityPasswordGenarate::class.java)
            i.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            home.startActivity(i)
        }
    }

    public override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.e("ad", "onAdFailedToLoad")
        home.mInterstitialAd = null
        // The dialog is null-checked here, so a failure with no dialog open still navigates.
        if (home.dialogue != null) {
            home.dialogue!!.dismiss()
        }
        home.goToNext = "GeneratePassword"
        home.counter++
        val intent = Intent(home.context, WifiActivityPasswordGenarate::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        home.startActivity(intent)
    }
}
