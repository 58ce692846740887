/*
 * Listens for ad load events and only logs a fixed debug message on failure, after the base
 * AdListener handles it; no state changes.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

public class WifiActivityHomeAdListener : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        Log.d("AD_ON_FAIL", "onAdFailedToLoad: FailedAd")
    }
}
