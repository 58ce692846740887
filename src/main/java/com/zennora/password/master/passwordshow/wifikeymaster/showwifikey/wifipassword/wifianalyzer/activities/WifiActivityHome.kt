/*
 * Runs the home screen, a set of tiles that open the app's Wi-Fi tools or system settings pages,
 * plus a native ad slot, an options menu and an exit flow on back. Most tiles that open screens of
 * this app follow one pattern. They raise the shared App.dialogueCounter, and when the
 * remote-config flag for that tile, the interval, a network connection and consent all allow it,
 * they show a full-screen loading dialog and load an interstitial. The target screen then opens
 * after the ad closes, or straight away if the load or the show fails. The location tiles first
 * require fine-location permission and an enabled GPS provider, and ask for them through custom
 * dialogs and onRequestPermissionsResult. onCreate wires views and listeners, starts a background
 * scan of installed non-system packages into the companion modelList and requests the native ad;
 * AppOpenManager.isShowingAd is set before outside launches and ads and cleared in onResume.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiSplashWifiActivity.Companion.consentAllowed
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelApps
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.App
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase

/**
 * Views live in nullable fields that onCreate fills from home_activity_updated. The click
 * listeners read those fields and context when they run, so they depend on onCreate having
 * completed, which the framework guarantees before any click arrives.
 */
class WifiActivityHome : AppCompatActivity() {

    /**
     * Tile that leaves the app for the system data-roaming settings page; no interstitial is
     * involved.
     */
    var btnMobileData: CardView? = null
    var wifi_signal_layout: CardView? = null
    /**
     * Opens WifiActivityApps directly, without the ad pattern, and is the only tile typed as a
     * ConstraintLayout rather than a CardView.
     */
    var wifi_manager_layout: ConstraintLayout? = null
    /**
     * Tile that leaves the app for the system Wi-Fi network picker, using the same isShowingAd
     * handling as the data tile.
     */
    var phone_usage_layout: CardView? = null
    var wifi_list_layout: CardView? = null
    var wifi_connt_device_layout: CardView? = null
    var live_loc_layout: CardView? = null
    var show_password_layout: CardView? = null
    private var setting: ImageView? = null
    /**
     * Set to this activity in onCreate and null before that. The listeners use it as the Intent
     * source and cast it to Activity to show interstitials, and the cast holds because it is
     * always this activity.
     */
    var context: Context? = null
    var btn_pass_genarate: CardView? = null
    /**
     * Full-screen overlay built once in onCreate from ads_dialogue_layout. It is shown while an
     * interstitial loads and dismissed when the load succeeds or fails. While it is up it sits
     * above the tiles, so they cannot be tapped a second time mid-load.
     */
    var dialogue: Dialog? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * System location service, used to read whether the GPS provider is on when a location tile is
     * tapped and after permission is granted.
     */
    var locationManager: LocationManager? = null
    /**
     * Holds only the most recent GPS-provider reading; it is overwritten on every location-tile
     * tap and on each granted permission result, and never read between those points.
     */
    var GpsStatus = false
    /**
     * The one native ad this screen keeps. It is replaced in the load callback, with the previous
     * ad destroyed first, and released in onDestroy.
     */
    private var admobNativeAd: NativeAd? = null
    private var admobNativeAdView: NativeAdView? = null
    /**
     * Card that hosts the native ad. It is made visible when a request starts and hidden when the
     * ad is disabled, consent is missing or there is no connection.
     */
    var containerCardView: CardView? = null
    /**
     * Records the name of the last tile destination chosen, such as "ConnectedDevices" or
     * "LiveLocation", just before most launches; it starts empty.
     */
    var goToNext = ""
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Every outside launch and interstitial show in this class sets AppOpenManager.isShowingAd to
     * true first. Returning to this screen clears it, and so does an interstitial that fails to
     * show.
     */
    override fun onResume() {
        super.onResume()
        AppOpenManager.isShowingAd = false
    }

    override fun onDestroy() {
        // The loaded native ad is released with the screen.
        admobNativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Returns true only when the device reports an active network and that network has a
     * capabilities object. Validated internet access is not checked, so a network that is
     * connected but offline still passes. Only the native-ad decision in onCreate uses this
     * method; the interstitial paths call WifiActivityBase.isAdEnabled.isInternetConnected.
     */
    fun isInternetConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetwork != null && cm.getNetworkCapabilities(cm.activeNetwork) != null
    }

    /**
     * The last interstitial handed back by a load. Each eligible tap overwrites it, and a failed
     * load sets it to null. It is never reused across taps, because every eligible tap starts a
     * fresh load.
     */
    var mInterstitialAd: InterstitialAd? = null
    /**
     * The order matters. setContentView must run before any findViewById, context must be set
     * before the dialogs that use it are built, and modelList must be replaced before loadApps
     * captures it. Listeners are attached before the native-ad request, so the tiles work whatever
     * happens to the ad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity_updated)
        context = this
        progressDialog = ProgressDialog(context!!)
        progressDialog!!.setTitle("Loading Ad")
        progressDialog!!.setMessage("Please wait...")
        setting = findViewById(R.id.settingBtn)
        // The cast assumes LOCATION_SERVICE yields a LocationManager, which the platform provides;
        // a null here would throw at once instead of at the first tap.
        locationManager =
            context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        containerCardView = findViewById(R.id.adContainerHome)
        // Each creation installs a new list in the companion, dropping whatever a previous
        // instance collected. loadApps then captures this exact list for its scan.
        modelList = ArrayList()
        btnMobileData = findViewById(R.id.dataUsageBtn)
        wifi_signal_layout = findViewById(R.id.WifiSignalBtn)
        wifi_manager_layout = findViewById(R.id.wifi_manager_layout)
        phone_usage_layout = findViewById(R.id.phoneUsageBtn)
        wifi_connt_device_layout = findViewById(R.id.ConnectedDevicesBtn)
        live_loc_layout = findViewById(R.id.liveLocationBtn)
        show_password_layout = findViewById(R.id.showPasswordBtn)
        btn_pass_genarate = findViewById(R.id.generatePasswordBtn)
        wifi_list_layout = findViewById(R.id.wifiAvailableBtn)
        // The loading dialog is built once and reused by every tile and by back. The background is
        // set before the content view, and the window is stretched to MATCH_PARENT both ways so
        // the overlay covers the whole screen.
        dialogue = Dialog(context!!)
        dialogue?.window?.setBackgroundDrawableResource(R.drawable.ads_dialogue_background)
        dialogue!!.setContentView(R.layout.ads_dialogue_layout)
        dialogue!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Sets isShowingAd to true before leaving the app, so the return trip is treated like
        // coming back from an ad. If no activity handles the action, the exception is only logged
        // and the flag stays true until this screen next resumes.
        phone_usage_layout?.setOnClickListener(View.OnClickListener {
            AppOpenManager.isShowingAd = true
            // A raw action string for the system Wi-Fi picker. It is used as given with no
            // package, so any app that declares this action can answer.
            val actionWifiSettings = "android.net.wifi.PICK_WIFI_NETWORK"
            try {
                startActivity(Intent(actionWifiSettings))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        })
        // Wi-Fi signal tile, the base form of the ad pattern. It raises the shared counter and
        // checks four conditions. With no ad it opens WifiActivityWifiSignal at once; otherwise it
        // loads an interstitial and opens the screen when the load fails, when the ad is dismissed
        // or when it fails to show. The screen therefore opens exactly once per tap in every
        // outcome, and only after the ad when one is shown.
        wifi_signal_layout?.setOnClickListener(View.OnClickListener {
            // App.dialogueCounter is shared by every ad-gated tile and by back, so taps on
            // different tiles count toward the same interval. It is raised even when the remaining
            // conditions turn out false.
            App.dialogueCounter++
            val isEnable =
                WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_WIFI_SIGNALS)
            Log.d("AD_ENABLED", "isAdEnable: KEY= $isEnable")
            // Interval from remote config, read fresh on each tap. With an interval of 2, the
            // counter reaches 1 and then 2 with no ad, and on the third tap 3 > 2 starts a load.
            // With 0, any eligible tap passes. The !! means App.mFirebaseRemoteConfig must be set
            // before any tile is tapped.
            val interval = App.mFirebaseRemoteConfig!!.getLong(
                RemoteConfigUtils.INTERSTITIAL_INTERVAL
            )
            // && stops at the first false, so the per-tile flag is read first and the network and
            // consent checks run only when the earlier conditions hold. If any one is false, the
            // counter keeps its raised value and a later tap may qualify.
            if (isEnable && App.dialogueCounter > interval && WifiActivityBase.isAdEnabled.isInternetConnected(
                    this@WifiActivityHome
                ) && consentAllowed
            ) {
                // The counter goes back to 0 before the load starts, so the next ad needs the
                // interval to be passed again whether this load succeeds or fails.
                App.dialogueCounter = 0L
                if (dialogue != null) {
                    dialogue!!.show()
                }
                // The load runs asynchronously with the ad unit id from the interstitial string
                // resource. Only the callbacks below continue the flow, and the dialog stays up
                // until one of them runs.
                InterstitialAd.load(this@WifiActivityHome,
                    resources.getString(R.string.interstitial),
                    AdRequest.Builder().build(),
                    object : InterstitialAdLoadCallback() {
                        // Failed load: clear the held ad, remove the overlay and go on to the
                        // target, so the user is never stuck waiting for an ad that will not come.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            mInterstitialAd = null
                            if (dialogue != null) {
                                dialogue!!.dismiss()
                            }
                            val intent = Intent(context, WifiActivityWifiSignal::class.java)
                            // CLEAR_TOP with SINGLE_TOP means that if WifiActivityWifiSignal is
                            // already in the task, the activities above it are closed and that
                            // instance gets the intent through onNewIntent. Otherwise a new
                            // instance starts.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        }

                        // Loaded: the overlay is removed first so it does not sit on top of the
                        // ad. The flag is raised and the screen callback attached before show is
                        // called.
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            mInterstitialAd = interstitialAd
                            if (mInterstitialAd != null) {
                                if (dialogue != null) {
                                    dialogue!!.dismiss()
                                }
                                // Raised before show so that the full-screen ad taking focus is
                                // treated as an ad in progress; onResume clears it once this
                                // screen returns.
                                AppOpenManager.isShowingAd = true
                                Log.d("NULL_CHECK", "instantiateItem: not null")
                                if (mInterstitialAd != null) {
                                    // The callback must be in place before show, otherwise the
                                    // dismiss and show-failure events would be missed and the
                                    // target screen would never open.
                                    mInterstitialAd!!.fullScreenContentCallback =
                                        object : FullScreenContentCallback() {
                                            // The target opens only when the user closes the ad,
                                            // so the ad always comes between the tap and the new
                                            // screen.
                                            override fun onAdDismissedFullScreenContent() {
                                                // Called when ad is dismissed.
                                                val intent =
                                                    Intent(context, WifiActivityWifiSignal::class.java)
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                startActivity(intent)
                                            }

                                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                // Called when ad fails to show.
                                                AppOpenManager.isShowingAd = false
                                                val intent =
                                                    Intent(context, WifiActivityWifiSignal::class.java)
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                startActivity(intent)
                                            }

                                            override fun onAdShowedFullScreenContent() {
                                                // Called when ad is shown.
                                            }
                                        }
                                }
                                if (mInterstitialAd != null) {
                                    // Shows the ad over this activity; the dismiss callback above
                                    // then continues the navigation.
                                    mInterstitialAd!!.show(context as Activity)
                                }
                            } else {
                                val intent = Intent(context, WifiActivityWifiSignal::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                startActivity(intent)
                            }
                        }
                    })
            } else {
                // No-ad path, taken when the tile flag is off, the interval is not yet exceeded,
                // there is no connection or consent is missing; the target opens at once with the
                // same flags.
                val intent = Intent(context, WifiActivityWifiSignal::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        })
        // Available-networks tile. It needs fine-location permission first and an enabled GPS
        // provider second, and only then runs the ad pattern toward WifiActivityWifiList. A
        // missing permission or GPS shows the matching dialog, and the counter is not raised in
        // that case.
        wifi_list_layout?.setOnClickListener({
            if (CheckingPermissionIsEnabledOrNot()) {
                // GPS state is read at tap time, so turning GPS on in settings and coming back is
                // enough for the next tap to pass.
                GpsStatus =
                    locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (GpsStatus) {
                    // Counting starts only after both location gates pass, so taps stopped by a
                    // permission or GPS dialog never move the user closer to an ad.
                    App.dialogueCounter++
                    val isEnable =
                        WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_WIFI_AVAILABLE)
                    Log.d("AD_ENABLED", "isAdEnable: KEY= $isEnable")
                    val interval = App.mFirebaseRemoteConfig!!.getLong(
                        RemoteConfigUtils.INTERSTITIAL_INTERVAL
                    )
                    if (isEnable && App.dialogueCounter > interval && WifiActivityBase.isAdEnabled.isInternetConnected(
                            this@WifiActivityHome
                        ) && consentAllowed
                    ) {
                        App.dialogueCounter = 0L
                        if (dialogue != null) {
                            dialogue!!.show()
                        }
                        InterstitialAd.load(this@WifiActivityHome,
                            resources.getString(R.string.interstitial),
                            AdRequest.Builder().build(),
                            object : InterstitialAdLoadCallback() {
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    mInterstitialAd = null
                                    if (dialogue != null) {
                                        dialogue!!.dismiss()
                                    }
                                    val intent =
                                        Intent(context, WifiActivityWifiList::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    startActivity(intent)
                                }

                                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                    mInterstitialAd = interstitialAd
                                    if (mInterstitialAd != null) {
                                        if (dialogue != null) {
                                            dialogue!!.dismiss()
                                        }
                                        AppOpenManager.isShowingAd =
                                            true
                                        Log.d("NULL_CHECK", "instantiateItem: not null")
                                        if (mInterstitialAd != null) {
                                            mInterstitialAd!!.fullScreenContentCallback =
                                                object : FullScreenContentCallback() {
                                                    override fun onAdDismissedFullScreenContent() {
                                                        // Called when ad is dismissed.
                                                        val intent =
                                                            Intent(
                                                                context,
                                                                WifiActivityWifiList::class.java
                                                            )
                                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                        startActivity(intent)
                                                    }

                                                    override fun onAdFailedToShowFullScreenContent(
                                                        adError: AdError
                                                    ) {
                                                        // Called when ad fails to show.
                                                        AppOpenManager.isShowingAd = false
                                                        val intent =
                                                            Intent(
                                                                context,
                                                                WifiActivityWifiList::class.java
                                                            )
                                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                        startActivity(intent)
                                                    }

                                                    override fun onAdShowedFullScreenContent() {
                                                        // Called when ad is shown.
                                                    }
                                                }
                                        }
                                        if (mInterstitialAd != null) {
                                            mInterstitialAd!!.show(context as Activity)
                                        }
                                    } else {
                                        val intent = Intent(context, WifiActivityWifiList::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        startActivity(intent)
                                    }
                                }
                            })
                    } else {
                        val intent = Intent(context, WifiActivityWifiList::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                    }
                } else {
                    // Permission is granted but the GPS provider is off, so the user is offered
                    // the location settings page instead of navigating.
                    DialogGpsEnable()
                }
            } else {
                // Without fine-location permission, a custom explanation dialog appears first; the
                // system prompt is requested only when its button is pressed.
                DialogLocationPermission()
            }
        })
        // Settings opens without any ad check and without touching the shared counter.
        setting?.setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    this@WifiActivityHome,
                    SettingActivity::class.java
                )
            )
        })
        // App manager opens directly. Its screen may read the companion modelList, which loadApps
        // fills in the background from the next line on.
        wifi_manager_layout?.setOnClickListener(View.OnClickListener {
            startActivity(Intent(this@WifiActivityHome, WifiActivityApps::class.java))
        })
        // Called on the main thread so its Handler binds to the main looper. The scan runs
        // concurrently with the rest of onCreate and with any early taps.
        loadApps()


        // Data tile: like the Wi-Fi picker tile, it raises isShowingAd and then launches a system
        // settings action, logging the error if nothing handles it.
        btnMobileData?.setOnClickListener(View.OnClickListener {
            AppOpenManager.isShowingAd = true
            // Same text as Settings.ACTION_DATA_ROAMING_SETTINGS, written here as a literal.
            val actionDataRoamingSettings = "android.settings.DATA_ROAMING_SETTINGS"
            try {
                startActivity(Intent(actionDataRoamingSettings))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        })

        // Connected-devices tile, using the ad pattern with its own remote-config key and
        // WifiActivityConnectedDevicess as the target. goToNext is set to "ConnectedDevices"
        // before most of its launches.
        wifi_connt_device_layout?.setOnClickListener({
            App.dialogueCounter++
            val isEnable =
                WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_CONNECTED_DEVICES)
            Log.d("AD_ENABLED", "isAdEnable: KEY= $isEnable")
            val interval = App.mFirebaseRemoteConfig!!.getLong(
                RemoteConfigUtils.INTERSTITIAL_INTERVAL
            )
            if (isEnable && App.dialogueCounter > interval && WifiActivityBase.isAdEnabled.isInternetConnected(
                    this@WifiActivityHome
                ) && consentAllowed
            ) {
                App.dialogueCounter = 0L
                if (dialogue != null) {
                    dialogue!!.show()
                }
                InterstitialAd.load(this@WifiActivityHome,
                    resources.getString(R.string.interstitial),
                    AdRequest.Builder().build(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            mInterstitialAd = null
                            if (dialogue != null) {
                                dialogue!!.dismiss()
                            }
                            // Recorded before the launch on this path; the same value is written
                            // on the dismiss, null-ad and no-ad paths.
                            goToNext = "ConnectedDevices"
                            val intent =
                                Intent(context, WifiActivityConnectedDevicess::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            mInterstitialAd = interstitialAd
                            if (mInterstitialAd != null) {
                                if (dialogue != null) {
                                    dialogue!!.dismiss()
                                }
                                AppOpenManager.isShowingAd =
                                    true
                                Log.d("NULL_CHECK", "instantiateItem: not null")
                                if (mInterstitialAd != null) {
                                    mInterstitialAd!!.fullScreenContentCallback =
                                        object : FullScreenContentCallback() {
                                            override fun onAdDismissedFullScreenContent() {
                                                // Called when ad is dismissed.
                                                goToNext = "ConnectedDevices"
                                                val intent =
                                                    Intent(
                                                        context,
                                                        WifiActivityConnectedDevicess::class.java
                                                    )
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                startActivity(intent)
                                            }

                                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                // Called when ad fails to show.
                                                AppOpenManager.isShowingAd = false
                                                val intent =
                                                    Intent(
                                                        context,
                                                        WifiActivityConnectedDevicess::class.java
                                                    )
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                startActivity(intent)
                                            }

                                            override fun onAdShowedFullScreenContent() {
                                                // Called when ad is shown.
                                            }
                                        }
                                }
                                if (mInterstitialAd != null) {
                                    mInterstitialAd!!.show(context as Activity)
                                }
                            } else {
                                goToNext = "ConnectedDevices"
                                val intent =
                                    Intent(
                                        context,
                                        WifiActivityConnectedDevicess::class.java
                                    )
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                startActivity(intent)
                            }
                        }
                    })
            } else {
                goToNext = "ConnectedDevices"
                val intent = Intent(context, WifiActivityConnectedDevicess::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        })
        // Live-location tile. It uses the same permission and GPS gates as the networks tile, then
        // the ad pattern. Unlike the other tiles, it starts WifiCurrentLocationActivity without
        // CLEAR_TOP or SINGLE_TOP, so each visit stacks a new instance.
        live_loc_layout?.setOnClickListener(View.OnClickListener {
            if (CheckingPermissionIsEnabledOrNot()) {
                GpsStatus =
                    locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (GpsStatus) {
                    App.dialogueCounter++
                    val isEnable =
                        WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_LIVE_LOCATION)
                    Log.d("AD_ENABLED", "isAdEnable: KEY= $isEnable")
                    val interval = App.mFirebaseRemoteConfig!!.getLong(
                        RemoteConfigUtils.INTERSTITIAL_INTERVAL
                    )
                    if (isEnable && App.dialogueCounter > interval && WifiActivityBase.isAdEnabled.isInternetConnected(
                            this@WifiActivityHome
                        ) && consentAllowed
                    ) {
                        App.dialogueCounter = 0L
                        if (dialogue != null) {
                            dialogue!!.show()
                        }
                        InterstitialAd.load(this@WifiActivityHome,
                            resources.getString(R.string.interstitial),
                            AdRequest.Builder().build(),
                            object : InterstitialAdLoadCallback() {
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    mInterstitialAd = null
                                    if (dialogue != null) {
                                        dialogue!!.dismiss()
                                    }
                                    // Each live-location path sets goToNext and raises counter by
                                    // one just before launching. Example: from its starting value
                                    // of 2, two visits leave it at 4.
                                    goToNext = "LiveLocation"
                                    counter++
                                    startActivity(
                                        Intent(
                                            this@WifiActivityHome,
                                            WifiCurrentLocationActivity::class.java
                                        )
                                    )
                                }

                                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                    mInterstitialAd = interstitialAd
                                    if (mInterstitialAd != null) {
                                        if (dialogue != null) {
                                            dialogue!!.dismiss()
                                        }
                                        AppOpenManager.isShowingAd =
                                            true
                                        Log.d("NULL_CHECK", "instantiateItem: not null")
                                        if (mInterstitialAd != null) {
                                            mInterstitialAd!!.fullScreenContentCallback =
                                                object : FullScreenContentCallback() {
                                                    override fun onAdDismissedFullScreenContent() {
                                                        // Called when ad is dismissed.
                                                        goToNext =
                                                            "LiveLocation"
                                                        counter++
                                                        startActivity(
                                                            Intent(
                                                                this@WifiActivityHome,
                                                                WifiCurrentLocationActivity::class.java
                                                            )
                                                        )
                                                    }

                                                    override fun onAdFailedToShowFullScreenContent(
                                                        adError: AdError
                                                    ) {
                                                        // Called when ad fails to show.
                                                        AppOpenManager.isShowingAd = false
                                                        goToNext = "LiveLocation"
                                                        counter++
                                                        startActivity(
                                                            Intent(
                                                                this@WifiActivityHome,
                                                                WifiCurrentLocationActivity::class.java
                                                            )
                                                        )
                                                    }

                                                    override fun onAdShowedFullScreenContent() {
                                                        // Called when ad is shown.
                                                    }
                                                }
                                        }
                                        if (mInterstitialAd != null) {
                                            mInterstitialAd!!.show(context as Activity)
                                        }
                                    } else {
                                        goToNext = "LiveLocation"
                                        counter++
                                        startActivity(
                                            Intent(
                                                this@WifiActivityHome,
                                                WifiCurrentLocationActivity::class.java
                                            )
                                        )
                                    }
                                }
                            })
                    } else {
                        goToNext = "LiveLocation"
                        counter++
                        startActivity(
                            Intent(
                                this@WifiActivityHome,
                                WifiCurrentLocationActivity::class.java
                            )
                        )
                    }
                } else {
                    DialogGpsEnable()
                }
            } else {
                DialogLocationPermission()
            }
        })

        // Saved-password tile, using the ad pattern with its own key and WifiActivitySavedPassword
        // as the target.
        show_password_layout?.setOnClickListener(View.OnClickListener {
            App.dialogueCounter++
            val isEnable =
                WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_SHOW_PASSWORD)
            Log.d("AD_ENABLED", "isAdEnable: KEY= $isEnable")
            val interval = App.mFirebaseRemoteConfig!!.getLong(
                RemoteConfigUtils.INTERSTITIAL_INTERVAL
            )
            if (isEnable && App.dialogueCounter > interval && WifiActivityBase.isAdEnabled.isInternetConnected(
                    this@WifiActivityHome
                ) && consentAllowed
            ) {
                App.dialogueCounter = 0L
                if (dialogue != null) {
                    dialogue!!.show()
                }
                InterstitialAd.load(this@WifiActivityHome,
                    resources.getString(R.string.interstitial),
                    AdRequest.Builder().build(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            mInterstitialAd = null
                            if (dialogue != null) {
                                dialogue!!.dismiss()
                            }
                            // "ShowPassword" is recorded before the load-failure, dismiss, null-ad
                            // and no-ad launches.
                            goToNext = "ShowPassword"
                            val intent = Intent(context, WifiActivitySavedPassword::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            mInterstitialAd = interstitialAd
                            if (mInterstitialAd != null) {
                                if (dialogue != null) {
                                    dialogue!!.dismiss()
                                }
                                AppOpenManager.isShowingAd =
                                    true
                                Log.d("NULL_CHECK", "instantiateItem: not null")
                                if (mInterstitialAd != null) {
                                    mInterstitialAd!!.fullScreenContentCallback =
                                        object : FullScreenContentCallback() {
                                            override fun onAdDismissedFullScreenContent() {
                                                // Called when ad is dismissed.
                                                goToNext =
                                                    "ShowPassword"
                                                val intent =
                                                    Intent(
                                                        context,
                                                        WifiActivitySavedPassword::class.java
                                                    )
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                startActivity(intent)
                                            }

                                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                // Called when ad fails to show.
                                                AppOpenManager.isShowingAd = false
                                                val intent =
                                                    Intent(
                                                        context,
                                                        WifiActivitySavedPassword::class.java
                                                    )
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                startActivity(intent)
                                            }

                                            override fun onAdShowedFullScreenContent() {
                                                // Called when ad is shown.
                                            }
                                        }
                                }
                                if (mInterstitialAd != null) {
                                    mInterstitialAd!!.show(context as Activity)
                                }
                            } else {
                                goToNext = "ShowPassword"
                                val intent = Intent(context, WifiActivitySavedPassword::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                startActivity(intent)
                            }
                        }
                    })
            } else {
                goToNext = "ShowPassword"
                val intent = Intent(context, WifiActivitySavedPassword::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        })
        // Password-generator tile, using the ad pattern toward WifiActivityPasswordGenarate. Like
        // live location, every path also raises counter by one before the launch.
        btn_pass_genarate?.setOnClickListener(View.OnClickListener {
            App.dialogueCounter++
            val isEnable =
                WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_GENERATE_PASSWORD)
            Log.d("AD_ENABLED", "isAdEnable: KEY= $isEnable")
            val interval = App.mFirebaseRemoteConfig!!.getLong(
                RemoteConfigUtils.INTERSTITIAL_INTERVAL
            )
            if (isEnable && App.dialogueCounter > interval && WifiActivityBase.isAdEnabled.isInternetConnected(
                    this@WifiActivityHome
                ) && consentAllowed
            ) {
                App.dialogueCounter = 0L
                if (dialogue != null) {
                    dialogue!!.show()
                }
                InterstitialAd.load(this@WifiActivityHome,
                    resources.getString(R.string.interstitial),
                    AdRequest.Builder().build(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            mInterstitialAd = null
                            if (dialogue != null) {
                                dialogue!!.dismiss()
                            }
                            goToNext = "GeneratePassword"
                            counter++
                            val intent = Intent(context, WifiActivityPasswordGenarate::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            mInterstitialAd = interstitialAd
                            if (mInterstitialAd != null) {
                                if (dialogue != null) {
                                    dialogue!!.dismiss()
                                }
                                AppOpenManager.isShowingAd =
                                    true
                                Log.d("NULL_CHECK", "instantiateItem: not null")
                                if (mInterstitialAd != null) {
                                    mInterstitialAd!!.fullScreenContentCallback =
                                        object : FullScreenContentCallback() {
                                            override fun onAdDismissedFullScreenContent() {
                                                // Called when ad is dismissed.
                                                goToNext =
                                                    "GeneratePassword"
                                                counter++
                                                val intent =
                                                    Intent(
                                                        context,
                                                        WifiActivityPasswordGenarate::class.java
                                                    )
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                startActivity(intent)
                                            }

                                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                // Called when ad fails to show.
                                                AppOpenManager.isShowingAd = false
                                                goToNext = "GeneratePassword"
                                                counter++
                                                val intent =
                                                    Intent(
                                                        context,
                                                        WifiActivityPasswordGenarate::class.java
                                                    )
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                startActivity(intent)
                                            }

                                            override fun onAdShowedFullScreenContent() {
                                                // Called when ad is shown.
                                            }
                                        }
                                }
                                if (mInterstitialAd != null) {
                                    mInterstitialAd!!.show(context as Activity)
                                }
                            } else {
                                goToNext = "GeneratePassword"
                                counter++
                                val intent = Intent(context, WifiActivityPasswordGenarate::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                startActivity(intent)
                            }
                        }
                    })
            } else {
                goToNext = "GeneratePassword"
                counter++
                val intent = Intent(context, WifiActivityPasswordGenarate::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        })
        // The native slot is filled only when there is a connection, the NATIVE_HOME flag is on
        // and consent is given. In every other case the card is hidden, so an empty frame never
        // shows.
        val adEnable = WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_HOME)
        if (isInternetConnected(context!!)) {
            if (adEnable && consentAllowed) {
                // admobNativeAdView is null on a fresh instance, so its views are cleared only
                // when it already holds one.
                if (admobNativeAdView != null) {
                    admobNativeAdView!!.removeAllViews()
                }
                // Made visible and filled by reqAdmobNativeMedium; the !! relies on
                // adContainerHome being in home_activity_updated.
                reqAdmobNativeMedium(containerCardView!!)
            } else {
                if (containerCardView != null) {
                    containerCardView!!.visibility = View.GONE
                }
            }
        } else {
            if (containerCardView != null) {
                containerCardView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Starts at 2 and is raised by the live-location and password-generator paths, once for each
     * screen opened.
     */
    var counter = 2
    /**
     * Requests one native ad for the given card. The card is shown right away and then filled in
     * the forNativeAd callback when an ad arrives. A failed load is logged and reported through
     * App.loadErrorAdMob, and nothing in the layout changes.
     */
    fun reqAdmobNativeMedium(container: CardView) {
        container.visibility = View.VISIBLE
        val adLoader = AdLoader.Builder(this, resources.getString(R.string.native_ad))
            .forNativeAd { nativeAd: NativeAd ->
                if (admobNativeAd != null) {
                    admobNativeAd!!.destroy()
                    admobNativeAd = null
                }
                admobNativeAd = nativeAd
                admobNativeAdView = populateNativeAdView(nativeAd)
                // The card is emptied before the new ad view is added, so a reload replaces the
                // old view instead of stacking a second one.
                container.removeAllViews()
                container.addView(admobNativeAdView)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Log.e(
                        "AgendaActivity",
                        "failed to load native homepage: ${loadAdError.message}"
                    )
                    // The report joins the SDK message and "screen" with an underscore, so a
                    // message m becomes m_screen under the "NativeFullAd" tag.
                    App.loadErrorAdMob("NativeFullAd", loadAdError.message + "_" + "screen")
                }
            }).withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build()
            ).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates native_ad_intro, copies the ad's assets into its views and registers those views
     * with the NativeAdView. setNativeAd is called last, so every asset view is assigned before
     * the ad is bound to the view.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent so it can be added to the card later. The cast requires the
        // layout's root element to be a NativeAdView.
        val adView = inflater.inflate(
            R.layout.native_ad_intro,
            null
        ) as NativeAdView
        var advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon
        val callToAction = adView.findViewById<Button>(R.id.btn_cta)
        val headlineView = adView.findViewById<TextView>(R.id.tv_primary)
        val storeView = adView.findViewById<TextView>(R.id.tv_secondary)
        val bodyView = adView.findViewById<TextView>(R.id.tv_body)
        val iconView = adView.findViewById<ImageView>(R.id.iv_icon)
        val ratingBar = adView.findViewById<RatingBar>(R.id.rating_bar)
        adView.callToActionView = callToAction
        adView.headlineView = headlineView
        // tv_secondary does double duty. It shows the advertiser name, unless a star rating takes
        // its place below.
        storeView.visibility = View.VISIBLE
        // The text view is registered as advertiserView only when the advertiser text is
        // non-empty; otherwise the text becomes "" so nothing stale appears.
        if (!TextUtils.isEmpty(advertiser)) {
            adView.advertiserView = storeView
            advertiser = if (advertiser != null) advertiser else ""
        } else {
            advertiser = ""
        }
        headlineView.text = headline
        callToAction.text = cta
        // The rating wins over the advertiser name. Example: starRating 4.5 hides tv_secondary,
        // shows the bar at 4.5 and registers it; a null or 0 rating leaves the bar hidden and
        // shows the advertiser text instead.
        if (starRating != null && starRating > 0) {
            storeView.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.rating = starRating.toFloat()
            adView.starRatingView = ratingBar
        } else {
            storeView.text = advertiser
            storeView.visibility = View.VISIBLE
            ratingBar.visibility = View.GONE
        }
        // The icon view is made visible and filled only when the ad supplies an icon. With no
        // icon, its visibility is left as set in the layout.
        if (icon != null) {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(icon.drawable)
        }
        // A null check guards tv_body, so a layout without that id still works; the body is set
        // and registered only when the view exists.
        if (bodyView != null) {
            bodyView.text = body
            adView.bodyView = bodyView
        }
        adView.setNativeAd(nativeAd)
        return adView
    }

    /**
     * Checks only ACCESS_FINE_LOCATION against the application context. Coarse location alone
     * counts as not granted.
     */
    fun CheckingPermissionIsEnabledOrNot(): Boolean {
        val FirstPermissionResult =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Builds a new dialog on every call, untitled, full-width and wrap-height with a transparent
     * window so the layout's own background shows. Back or an outside touch closes it without any
     * action.
     */
    private fun DialogGpsEnable() {
        val enable_gps_dialog = Dialog(context!!)
        enable_gps_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        enable_gps_dialog.setContentView(R.layout.gps_dialog)
        enable_gps_dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        enable_gps_dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        enable_gps_dialog.setCanceledOnTouchOutside(true)
        enable_gps_dialog.setCancelable(true)
        val btn_enable = enable_gps_dialog.findViewById<Button>(R.id.enable_btn)
        btn_enable.setOnClickListener(View.OnClickListener {
            // Opens the system location-source settings and closes the dialog. The user must tap
            // the tile again after coming back.
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            enable_gps_dialog.dismiss()
        })
        enable_gps_dialog.show()
    }

    /**
     * A rationale dialog shown before the system prompt. A new dialog is built per call, and it
     * can be dismissed without requesting anything.
     */
    private fun DialogLocationPermission() {
        val dialog_permission = Dialog(context!!)
        dialog_permission.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_permission.setContentView(R.layout.location_permission_dialog)
        dialog_permission.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog_permission.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog_permission.setCanceledOnTouchOutside(true)
        dialog_permission.setCancelable(true)
        val btn_allow = dialog_permission.findViewById<Button>(R.id.allow_btn_location)
        btn_allow.setOnClickListener(View.OnClickListener {
            // The system request is started first and the custom dialog dismissed after, so the
            // permission prompt appears as the rationale closes.
            RequestMultiplePermission()
            dialog_permission.dismiss()
        })
        dialog_permission.show()
    }

    /**
     * The request code 123 must match the check in onRequestPermissionsResult, or the result is
     * ignored there.
     */
    private fun RequestMultiplePermission() {
        ActivityCompat.requestPermissions(
            this@WifiActivityHome,
            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
            123
        )
    }

    /**
     * Handles only request code 123. The tile that triggered the request is not resumed, so after
     * granting, the user taps it again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            // An empty result array, as when the request is interrupted, produces no toast and no
            // dialog.
            if (grantResults.size > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With permission granted, GPS is checked at once: if it is on, a toast
                    // confirms; if it is off, the GPS dialog appears so both location gates can be
                    // met in one pass.
                    GpsStatus =
                        locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    if (GpsStatus) {
                        Toast.makeText(
                            this,
                            "Location Permission Allowed",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        DialogGpsEnable()
                    }
                } else {
                    Toast.makeText(
                        this,
                        "Permission Denied",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Inflates menu_main and returns true so the menu is displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.item1 -> {
                // The flag is set on WifiActivityLanguage before the launch so that screen can
                // tell it was opened from the menu. The home screen then finishes, so it is not
                // kept under the language screen.
                WifiActivityLanguage.flag_lang = true
                val intent = Intent(context, WifiActivityLanguage::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
                true
            }
            R.id.item2 -> {
                // The intro slides and the privacy policy open over the home screen, which stays
                // in the task.
                val intent = Intent(context, WifiActivityIntroSlides::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                true
            }
            R.id.item3 -> {
                val intent = Intent(context, WifiActivityPrivacyPolicy::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back never calls super, so the home screen is not finished here. Back leads to
     * ExitScreenActivity, either directly or after an interstitial under the
     * INTERSTITIAL_EXIT_SCREEN flag, using the same shared counter and interval as the tiles.
     */
    override fun onBackPressed() {
        // Back presses count toward the same interval as the tiles. With an interval of 2, two
        // tile taps followed by back make back the third event, so the exit ad is the one shown.
        App.dialogueCounter++
        val isEnable = WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.INTERSTITIAL_EXIT_SCREEN)
        val interval = App.mFirebaseRemoteConfig!!.getLong(
            RemoteConfigUtils.INTERSTITIAL_INTERVAL
        )
        if (isEnable && App.dialogueCounter > interval && WifiActivityBase.isAdEnabled.isInternetConnected(
                this
            ) && consentAllowed
        ) {
            App.dialogueCounter = 0L
            if (dialogue != null) {
                dialogue!!.show()
            }
            InterstitialAd.load(this,
                resources.getString(R.string.interstitial),
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd
                        if (mInterstitialAd != null) {
                            // The overlay shown for this load is dismissed before the exit ad is
                            // shown.
                            dialogue!!.dismiss()
                            AppOpenManager.isShowingAd =
                                true
                            Log.d("NULL_CHECK", "instantiateItem: not null")
                            if (mInterstitialAd != null) {
                                mInterstitialAd!!.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        // After the exit ad is closed, the exit screen opens over
                                        // this one.
                                        override fun onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            val intent =
                                                Intent(
                                                    context,
                                                    ExitScreenActivity::class.java
                                                )
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            startActivity(intent)
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            // Called when ad fails to show.
                                            AppOpenManager.isShowingAd = false
                                            val intent =
                                                Intent(
                                                    context,
                                                    ExitScreenActivity::class.java
                                                )
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            startActivity(intent)
                                        }

                                        override fun onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                        }
                                    }
                            }
                            if (mInterstitialAd != null) {
                                mInterstitialAd!!.show(context as Activity)
                            }
                        } else {
                            val intent = Intent(
                                this@WifiActivityHome,
                                ExitScreenActivity::class.java
                            )
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                        }
                    }

                    // A failed exit load still reaches the exit screen, so back never stalls on
                    // ads.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e("ad", "onAdFailedToLoad")
                        mInterstitialAd = null
                        if (dialogue != null) {
                            dialogue!!.dismiss()
                        }
                        val intent = Intent(
                            this@WifiActivityHome,
                            ExitScreenActivity::class.java
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                    }
                })
        } else {
            // No-ad exit path, taken when any condition fails; ExitScreenActivity opens with the
            // same clear-top, single-top flags.
            val intent = Intent(this, ExitScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
    }

    /**
     * The installed-package scan runs on a plain background thread. processDataPostExecute is
     * posted back to the looper of the calling thread, here the main one from onCreate, even when
     * the scan threw. The scan fills the list this creation made, so a scan left running by an
     * earlier creation never adds to it.
     */
    private fun loadApps() {
        // Looper.myLooper() is non-null only on a thread that has a looper, which the main thread
        // does, so loadApps must be called from such a thread.
        val handler = Handler(Looper.myLooper()!!)
        val apps = modelList
        val runnable = Runnable {
            // The try covers only the scan. A failure partway keeps the entries already added and
            // still reaches the post below.
            try {
                processPreExecuteData(apps)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler.post {
                processDataPostExecute()
            }
        }
        Thread(runnable).start()
    }

    /**
     * Walks every installed package, skips system ones, and appends a WifiModelApps with the
     * label, icon, package name, version name and code, and target SDK of each remaining package.
     * Label and icon loading make this slow, which is why it runs off the main thread.
     */
    private fun processPreExecuteData(apps: ArrayList<WifiModelApps>?) {
        // Flag value 0 asks for basic package info only, with no activities, permissions or
        // signatures.
        for (packageInfo in packageManager.getInstalledPackages(0)) {
            if (!isSystemPackage(packageInfo)) {
                val name =
                    packageInfo.applicationInfo.loadLabel(packageManager).toString()
                val icon = packageInfo.applicationInfo.loadIcon(packageManager)
                val packageName = packageInfo.applicationInfo.packageName
                val versionName = packageInfo.versionName
                val versionCode = packageInfo.versionCode
                val targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion
                val DataModel = WifiModelApps(
                    name,
                    icon,
                    packageName,
                    versionName,
                    versionCode,
                    targetSdkVersion
                )
                // One exact package name is logged and left out; every other non-system package is
                // added. The !! requires a list, which loadApps always passes after onCreate
                // creates one.
                if (packageName == "de.hdodenhof.circleimageview") {
                    Log.e("app", "my app")
                } else {
                    apps!!.add(DataModel)
                }
            }
        }
    }

    private fun processDataPostExecute() {}
    /**
     * True for packages with the system flag set, including system apps the user has updated, so
     * those are left out of the scan too.
     */
    private fun isSystemPackage(pkgInfo: PackageInfo): Boolean {
        // In Kotlin, the infix and binds tighter than !=, so this reads as (flags and FLAG_SYSTEM)
        // != 0. Flags with the system bit set give a non-zero result, and therefore true.
        return pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    companion object {
        const val IN_APP_UPDATE_REQ_CODE = 1010
        /**
         * Static list shared by all instances. onCreate swaps in a new one, and the background
         * scan appends to the list that was current when it started.
         */
        var modelList: ArrayList<WifiModelApps>? = null
    }
}
