/*
 * Splash screen that works out at launch whether ads may be requested and which screen opens next.
 * onCreate reads the stored IAB TCF purpose consents and starts the Mobile Ads SDK if allowed.
 * When online, it fetches remote config and then hands control to consentFormWork, which runs the
 * consent flow and picks an app open ad, an interstitial or no ad. Each ad path shows the
 * full-screen waiting dialog built by loadDialogueAds, and its load failure, show failure or
 * dismissal ends in makeDecision, which opens the language, intro or home screen and finishes this
 * activity.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.WindowManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.FirebaseApp
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.App
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.GoogleAdsConsentManager
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiPrefManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds per-launch splash state; each consent and ad path below ends by calling makeDecision,
 * which starts the next screen and finishes this one.
 */
class WifiSplashWifiActivity : WifiActivityBase() {
    /**
     * Set to this activity in onCreate; the !! uses below depend on that assignment coming first.
     */
    var context: Context? = null
    /**
     * The "MyPref" file; makeDecision reads its language and intro flags, so it must be set before
     * any path can reach makeDecision.
     */
    var sharedPreferences: SharedPreferences? = null
    var db: WifiMyDatabaseHelper? = null
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Full-screen waiting dialog built by loadDialogueAds in onCreate; it stays null until then,
     * and the ad loaders show and dismiss it.
     */
    var dialogue: Dialog? = null

    var sharedprefrences: SharedPreferences? = null
    var mEditor: SharedPreferences.Editor? = null
    private lateinit var googleAdsConsentManager: GoogleAdsConsentManager
    /**
     * Starts true, so consent counts as given until the stored purpose consents are read.
     */
    private var consentGiven: Boolean = true
    private var appOpenAd: AppOpenAd? = null
    /**
     * Guards initializeMobileAdsSdk so MobileAds.initialize runs at most once per activity
     * instance, even though onCreate and the consent callback can both request it.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    private var wifiPrefManager: WifiPrefManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        context = this
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE)

        // Obtained before any consent check, since canRequestAds is read later in this method and
        // in consentFormWork.
        googleAdsConsentManager = GoogleAdsConsentManager.getInstance(context!!)
        sharedprefrences = getSharedPreferences(MY_PREFS, MODE_PRIVATE)
        mEditor = getSharedPreferences(MY_PREFS, MODE_PRIVATE).edit()

        FirebaseApp.initializeApp(context!!)

        Log.e(ContentValues.TAG, "onCreate: consent allowed $consentGiven")
        db = WifiMyDatabaseHelper(context!!)
        wifiPrefManager = WifiPrefManager(context!!)
        // Built before any ad path can run, because loadInterstitital and the app open timer show
        // this dialog.
        loadDialogueAds()
        // packageName + "_preferences" is the default SharedPreferences file, where the IAB TCF
        // consent strings are kept, so it is read here rather than from MyPref.
        val defaultPreferences = applicationContext.getSharedPreferences(applicationContext.packageName + "_preferences", MODE_PRIVATE)
        val value: String = defaultPreferences.getString("IABTCF_PurposeConsents", "") ?: ""
        // The value holds one digit per purpose. Consent counts as given unless every digit is
        // "0". A missing or empty value, as on first launch, counts as given.
        consentGiven = value.isEmpty() || value.any { it != '0' }
        Log.e(ContentValues.TAG, "onCreate: consent allowed $consentGiven")
        // Both conditions must hold: a stored value of "0000" makes consentGiven false and leaves
        // the SDK uninitialised even when canRequestAds is true.
        if (googleAdsConsentManager.canRequestAds && consentGiven) {
            Log.e(ContentValues.TAG, "onCreate: from previous session ${googleAdsConsentManager.canRequestAds}  value in pref ${value}")
            initializeMobileAdsSdk()
        }

        // When offline, remote config and the consent form are skipped and the next screen opens
        // at once. When online, navigation happens through consentFormWork once the fetch ends,
        // whether or not it succeeded, or at once when there is no remote config.
        if (isInternetConnected(context!!)) {
            if (App.mFirebaseRemoteConfig != null) {
                App.mFirebaseRemoteConfig!!.fetchAndActivate().also { task ->
                    task?.addOnCompleteListener { completedTask ->
                        if (completedTask.isSuccessful) {
                            // The result is the Boolean reported by fetchAndActivate, true when
                            // newly fetched values were activated.
                            val updated = completedTask.result
                            consentFormWork()
                            Log.d("TASK_CHECK", "Config params updated: $updated")
                            App.mFirebaseRemoteConfig?.activate()
                        } else {
                            Log.d("TASK_CHECK", "Config params Failed: ")
                            consentFormWork()
                        }
                    }
                }
            } else {
                consentFormWork()
            }
        } else {
            makeDecision()
        }
    }


    private fun consentFormWork() {
        // Both flags are read once, before the consent form opens; the app open flag takes
        // priority over the interstitial one below.
        val showSplashAd = isAdEnabled.isAdEnable(RemoteConfigUtils.APP_OPEN_SPLASH)
        val showSplashBackupAd = isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_SPLASH)

        // The callback runs after the consent flow ends, whether or not a form was shown; an error
        // is only logged and the flow still goes on to navigation.
        googleAdsConsentManager.gatherConsent(this) { consentError ->
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.e(ContentValues.TAG, "consentFormWork: Consent not obtained in current session ")
                Log.e(ContentValues.TAG, "${consentError.errorCode}: ${consentError.message}")
            }

            val sharedPreferences = applicationContext.getSharedPreferences(applicationContext.packageName + "_preferences", MODE_PRIVATE)
            // Read again because the consent form may have just rewritten the stored purpose
            // consents; for example "1011" gives true and "000" gives false.
            val value: String = sharedPreferences.getString("IABTCF_PurposeConsents", "").toString()
            consentGiven = value.isEmpty() || value.any { it != '0' }
            // Copies the result into the companion field so other code in the process can read it
            // without opening the preferences.
            consentAllowed = consentGiven
            Log.e(ContentValues.TAG, "consentFormWork: valueFound $consentGiven")
            if (googleAdsConsentManager.canRequestAds && consentGiven) {
                Log.e(ContentValues.TAG, "consentFormWork: can request ads")
                myPreferences?.setConsentValue("consentAllowed", consentGiven)
                initializeMobileAdsSdk()
                // Connectivity is checked again because it may have changed while the consent form
                // was open.
                if (isInternetConnected(this@WifiSplashWifiActivity)) {
                    // Order of preference: app open ad first, interstitial second, otherwise
                    // straight to the next screen; the app open path can still fall back to the
                    // interstitial if its load fails.
                    if (showSplashAd) {
                        loadOpenAd()
                    } else if (showSplashBackupAd) {
                        loadInterstitital()
                    } else {
                        makeDecision()
                    }
                } else {
                    makeDecision()
                }
            } else {
                myPreferences?.setConsentValue("consentAllowed", consentGiven)
                Log.e(ContentValues.TAG, "consentFormWork: cannot request ads")
                makeDecision()
            }
            // Refreshes the options menu so a privacy options entry can appear when the consent
            // manager reports that one is required.
            if (googleAdsConsentManager.isPrivacyOptionsRequired) {
                invalidateOptionsMenu()
            }
        }
    }

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the old value: the first call sees false, stores true and continues,
        // and later calls see true and return.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        MobileAds.initialize(this)
    }


    /**
     * Any active network whose capabilities are non-null counts as connected, whatever those
     * capabilities contain; no active network gives false.
     */
    fun isInternetConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        var isInternetAvailable = false
        // Check if the activeNetwork and capabilities are available
        val activeNetwork = connectivityManager.activeNetwork
        if (activeNetwork != null) {
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            if (capabilities != null) {
                isInternetAvailable = true
            }
        }
        return isInternetAvailable
    }

    /**
     * Shows the waiting dialog, loads an interstitial and shows it as soon as it arrives; load
     * failure, show failure and dismissal each lead to makeDecision.
     */
    fun loadInterstitital() {
        if (dialogue != null) {
            dialogue!!.show()
        }
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, resources.getString(R.string.interstitial), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    mInterstitialAd = ad
                    if (mInterstitialAd != null) {
                        dialogue!!.dismiss()
                        // Set before show() so the shared flag is already true while the
                        // interstitial is on screen.
                        AppOpenManager.isShowingAd = true
                        Log.d("NULL_CHECK", "instantiateItem: not null")
                        // The callback is attached before show(), so a failure reported during
                        // show() is heard.
                        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("onAdClicked", "Ad was clicked.")
                            }

                            override fun onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                AppOpenManager.isShowingAd = false;

                                Log.d("onAdDismissedFullScreenContent", "Ad dismissed fullscreen content.")
                                // Navigation waits for the user to close the ad, so the next
                                // screen opens only after the interstitial is gone.
                                makeDecision()
                                mInterstitialAd = null
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when ad fails to show.
                                Log.e("onAdFailedToShowFullScreenContent", "Ad failed to show fullscreen content.")
                                AppOpenManager.isShowingAd = false
                                mInterstitialAd = null
                                makeDecision()
                            }

                            override fun onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("TAG_ADS_IN", "Ad recorded an impression.")
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("onAdShowedFullScreenContent", "Ad showed fullscreen content.")
                            }
                        }
                        mInterstitialAd?.show(this@WifiSplashWifiActivity)
                    } else {
                        makeDecision()
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("ad", "onAdFailedToLoad")
                    // Drops any stale reference and hides the waiting dialog before moving on.
                    mInterstitialAd = null
                    if (dialogue != null) {
                        dialogue!!.dismiss()
                    }
                    makeDecision()
                }
            })
    }

    /**
     * Kept in a field so the callback object outlives the load call; each loadOpenAd call replaces
     * it.
     */
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null

    /**
     * Each read builds a fresh AdRequest; loadOpenAd uses it, while loadInterstitital builds its
     * own local one.
     */
    private val adRequest: AdRequest
        private get() {
            return AdRequest.Builder().build()
        }
    private fun loadOpenAd() {
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                // Keeps the waiting dialog on screen for about two seconds after the ad loads.
                // With 2000 ms and a 1000 ms interval, onTick shows the dialog roughly once a
                // second while the activity is alive, then onFinish hides it and shows the ad.
                object : CountDownTimer(2000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (!isFinishing && !isDestroyed && dialogue != null && dialogue?.window != null) {
                            dialogue!!.show()
                        }
                    }

                    override fun onFinish() {
                        if (dialogue != null && !isDestroyed) {
                            if (dialogue?.window != null) {
                                dialogue!!.dismiss()
                            }
                        }
                        // showOpenAd dereferences appOpenAd with !!, so it relies on the
                        // assignment made at the start of onAdLoaded.
                        showOpenAd()
                    }
                }.start()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // The interstitial flag is read again here, so a fallback interstitial loads only
                // if remote config enables it.
                if (isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_SPLASH)) {
                    loadInterstitital()
                } else {
                    makeDecision()
                }

                // Log the reason for failure, if needed
                Log.d("LoadAdError", "onAdFailedToLoad:  $loadAdError")
            }
        }
        AppOpenAd.load(
            this, getString(R.string.app_open_admob), adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback!!)
    }

    /**
     * Attaches the callback before show() so that both dismissal and show failure lead to
     * makeDecision; appOpenAd must already be set.
     */
    fun showOpenAd() {
        val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                AppOpenManager.isShowingAd = false
                makeDecision()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                makeDecision()
            }

            override fun onAdShowedFullScreenContent() {
                // Set only once the ad is actually on screen, whereas the interstitial path sets
                // it before calling show().
                AppOpenManager.isShowingAd = true
            }
        }
        appOpenAd!!.setFullScreenContentCallback(fullScreenContentCallback)
        appOpenAd!!.show(this)
    }


    /**
     * Picks the next screen by checking language first, then intro, then falling through to home.
     * For example, language accepted with intro not seen opens WifiActivityIntroSlides, and both
     * true opens home. Missing keys read as false, so a fresh install starts at the language
     * screen. The !! relies on sharedPreferences having been set in onCreate.
     */
    fun makeDecision() {
        val intentNew = Intent()

        val isIntroSeen = sharedPreferences?.getBoolean("is_intro_seen", false)
        val isPrivacy = sharedPreferences?.getBoolean("is_privacy_accepted", false)
        val isLanguage = sharedPreferences?.getBoolean("is_language_accepted", false)

        val nextActivity: Class<*> = if (!isLanguage!!) {
            WifiActivityLanguage::class.java
        } else if (!isIntroSeen!!) {
            WifiActivityIntroSlides::class.java
        } else {
            // Cleared only on the home branch, so the flag is reset before the main screen opens.
            AppOpenManager.isShowingAd = false
            WifiActivityHome::class.java
        }

        intentNew.setClass(this, nextActivity)
        startActivity(intentNew)
        // Finishing removes the splash from the back stack, so pressing Back on the next screen
        // does not return here.
        finish()
    }


    fun loadDialogueAds() {
        // Full-screen dialog with its own background and layout, shown while splash ads load.
        dialogue = Dialog(this)
        dialogue!!.window?.setBackgroundDrawableResource(R.drawable.ads_dialogue_background)
        dialogue?.setContentView(R.layout.ads_dialogue_layout)
        dialogue?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    companion object {
        /**
         * File behind sharedprefrences and mEditor, separate from the "MyPref" file that
         * makeDecision reads.
         */
        const val MY_PREFS = "Switch_Pref"
        /**
         * Process-wide copy of the latest consent result, written by consentFormWork; it starts
         * true before the first check.
         */
        var consentAllowed = true
        const val ConsentAllowed = "ConsentAllowed"
    }
}
