/*
 * Loads the interstitial that sits between WifiActivityHome and WifiActivitySavedPassword, in the
 * same way as the generate-password callback. A loaded ad is stored on home, the dialog is closed,
 * AppOpenManager.isShowingAd is raised and the ad is shown with PasswordAdFullScreenCallback
 * attached. A failed load clears the ad and opens the saved-password screen directly.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

internal class WifiActivityHomeShowPasswordAdCallback(private val home: WifiActivityHome) :
    InterstitialAdLoadCallback() {
    public override fun onAdLoaded(interstitialAd: InterstitialAd) {
        home.mInterstitialAd = interstitialAd
        if (home.mInterstitialAd != null) {
            home.dialogue!!.dismiss()
            AppOpenManager.isShowingAd = true
            Log.d("NULL_CHECK", "instantiateItem: not null")
            // Attached before show(), so a failure reported during show() is heard.
            home.mInterstitialAd?.setFullScreenContentCallback(
                PasswordAdFullScreenCallback(
                    home
                )
            )
            home.mInterstitialAd?.show(home.context as Activity)
        } else {
            home.goToNext = "ShowPassword"
            val i = Intent(home.context, WifiActivitySavedPassword::class.java)
            // These are the same flags as on the other paths: an existing saved-password screen is
            // reused and anything stacked above it is cleared.
            i.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            home.startActivity(i)
        }
    }

    public override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.e("ad", "onAdFailedToLoad")
        home.mInterstitialAd = null
        if (home.dialogue != null) {
            home.dialogue!!.dismiss()
        }
        // Unlike the generate-password path, this path does not increment home.counter before
        // going to the saved-password screen.
        home.goToNext = "ShowPassword"
        val intent = Intent(home.context, WifiActivitySavedPassword::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        home.startActivity(intent)
    }
}
