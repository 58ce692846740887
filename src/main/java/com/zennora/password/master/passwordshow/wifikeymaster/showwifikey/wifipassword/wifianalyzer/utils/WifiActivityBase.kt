/*
 * Every screen that extends this class gets its preferences object built in onCreate. The ad and
 * network checks sit on the companion, so they are called without an instance.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base screen: holds the app's preferences and answers, for every screen, whether an ad slot is
 * switched on in remote config and whether there is a network.
 */
open class WifiActivityBase : AppCompatActivity() {
    /**
     * This stays null until onCreate runs, so subclasses must read it only after calling
     * super.onCreate.
     */
    var myPreferences: WifiPrefManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myPreferences = WifiPrefManager(this)
    }

    companion object isAdEnabled {
        /**
         * The remote-config boolean of that key; false while remote config is not set up.
         */
        fun isAdEnable(key: String): Boolean {
            // A null remote config gives false, so every slot stays off until App has set it up.
            return App.mFirebaseRemoteConfig?.getBoolean(key) ?: false
        }

        /**
         * True when there is an active network with known capabilities, as the screens' own
         * checks answer.
         */
        fun isInternetConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A network whose capabilities are not reported counts as offline. The kind of network
            // and whether it reaches the internet are not checked.
            return cm.activeNetwork != null && cm.getNetworkCapabilities(cm.activeNetwork) != null
        }
    }
}
