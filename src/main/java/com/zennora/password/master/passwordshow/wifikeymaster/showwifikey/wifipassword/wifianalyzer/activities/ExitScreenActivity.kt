/*
 * Exit screen offering shortcuts to other screens, an exit button, and an optional native ad card.
 * onCreate binds the views, requests the ad only when the remote flag and consent both allow it,
 * and wires each shortcut so it starts its target screen and then finishes this one. The two
 * location shortcuts first check the fine location permission, then whether the GPS provider is
 * on, and show a dialog for whichever is missing. The loaded ad is kept in a field so a newer ad
 * destroys the older one, and onDestroy releases it. A back press arms a flag for two seconds, and
 * a second press within that time finishes the task's activities.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase

class ExitScreenActivity : AppCompatActivity() {

    /**
     * Current ad, kept so it can be destroyed when a new ad replaces it and when the screen is
     * destroyed.
     */
    private var admobNativeAd: NativeAd? = null
    private var admobNativeAdView: NativeAdView? = null
    var exitBtn: ConstraintLayout? = null
    var wifiNetworkBtn: CardView? = null
    var liveLocationBtn: CardView? = null
    var btnWhoUseMyWifi: CardView? = null
    var generatePasswordBtn: CardView? = null
    var btnCross: ImageView? = null
    var containerCardView: CardView? = null
    var locationManager: LocationManager? = null
    /**
     * Last GPS provider state, read again on each location shortcut tap before choosing what to
     * do.
     */
    var GpsStatus = false
    /**
     * Set by the first back press and cleared by a delayed post after DOUBLE_TAP_INTERVAL.
     */
    private var doubleTapToExitPressedOnce = false
    /**
     * Milliseconds, so the second back press must come within two seconds.
     */
    private val DOUBLE_TAP_INTERVAL = 2000L
    var seeMoreBtn: ConstraintLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit_screen)
        btnCross = findViewById(R.id.ivCross)
        btnWhoUseMyWifi = findViewById(R.id.whoIsUsingBtn)
        wifiNetworkBtn = findViewById(R.id.wifiNetworkBtn)
        generatePasswordBtn = findViewById(R.id.generatePasswordBtn)
        liveLocationBtn = findViewById(R.id.liveLocationBtn)
        containerCardView = findViewById(R.id.adContainerHome)
        seeMoreBtn = findViewById(R.id.constraintSeeMore)
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Both conditions must hold; otherwise the ad card is hidden so no empty card shows. The
        // non-null assertion requires the layout to contain adContainerHome whenever the ad is
        // enabled.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_EXIT_SCREEN) && WifiSplashWifiActivity.consentAllowed) {
            reqAdmobNativeMedium(containerCardView!!)
        } else {
            if (containerCardView != null) containerCardView!!.visibility = View.GONE
        }
        exitBtn = findViewById(R.id.exitBtn)
        if (exitBtn != null) {
            exitBtn!!.setOnClickListener {
                // Finishes this activity and the activities below it that share its affinity,
                // leaving the app.
                finishAffinity()
            }
        }
        if (generatePasswordBtn != null) {
            generatePasswordBtn!!.setOnClickListener {
                // Each shortcut calls finish() after starting its target so the exit screen does
                // not stay in the back stack.
                val intent = Intent(this, WifiActivityPasswordGenarate::class.java)
                startActivity(intent)
                finish()
            }
        }
        if (seeMoreBtn != null) {
            seeMoreBtn!!.setOnClickListener {
                val intent = Intent(this, WifiActivityHome::class.java)
                startActivity(intent)
                finish()
            }
        }
        // The cross and the see more button lead to the same place, the home screen.
        if (btnCross != null) {
            btnCross!!.setOnClickListener {
                val intent = Intent(this, WifiActivityHome::class.java)
                startActivity(intent)
                finish()
            }
        }
        if (btnWhoUseMyWifi != null) {
            btnWhoUseMyWifi!!.setOnClickListener {
                val intent = Intent(this, WifiActivityConnectedDevicess::class.java)
                startActivity(intent)
                finish()
            }
        }
        if (wifiNetworkBtn != null) {
            wifiNetworkBtn!!.setOnClickListener {
                // Permission is checked before GPS: with permission granted and GPS off the GPS
                // dialog shows, and without permission the permission dialog shows whatever the
                // GPS state.
                if (CheckingPermissionIsEnabledOrNot()) {
                    GpsStatus = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    if (GpsStatus == true) {
                        val intent = Intent(this, WifiActivityWifiList::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        DialogGpsEnable()
                    }
                } else {
                    DialogLocationPermission()
                }
            }
        }
        if (liveLocationBtn != null) {
            liveLocationBtn!!.setOnClickListener {
                if (CheckingPermissionIsEnabledOrNot()) {
                    GpsStatus = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    if (GpsStatus == true) {
                        val intent = Intent(this, WifiCurrentLocationActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        DialogGpsEnable()
                    }
                } else {
                    DialogLocationPermission()
                }

            }
        }

    }

    /**
     * The container is made visible before loading. On success its content is replaced by the ad
     * view; on failure only a log line is written and the container stays visible.
     */
    fun reqAdmobNativeMedium(container: CardView) {
        container.visibility = View.VISIBLE
        val builder = AdLoader.Builder(this, resources.getString(R.string.native_ad)).forNativeAd { ad: NativeAd ->
            if (admobNativeAd != null) {
                admobNativeAd?.destroy()
                admobNativeAd = null
            }
            admobNativeAd = ad
            admobNativeAdView = populateNativeAdView(ad)
            // Clearing first keeps exactly one ad view in the card.
            container.removeAllViews()
            container.addView(admobNativeAdView)
        }
        // Requests portrait media for the native ad.
        val adLoader: AdLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.d("AD_ON_FAIL", "onAdFailedToLoad: FailedAd")
            }
        }).withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates native_ad_intro, fills it from the ad's assets, registers each filled view with the
     * NativeAdView, and binds the ad last so the registered views are in place.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(R.layout.native_ad_intro, null) as NativeAdView
        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon

        //Buttons and text fields
        val adCallToAction: Button = adView.findViewById(R.id.btn_cta)
        val adHeadline: TextView = adView.findViewById(R.id.tv_primary)
        val adAdvertiser: TextView = adView.findViewById(R.id.tv_secondary)
        // Nullable because the layout may lack tv_body; the body is set and registered only when
        // the view exists.
        val adBody: TextView? = adView.findViewById(R.id.tv_body)
        val adAppIcon: ImageView = adView.findViewById(R.id.iv_icon)
        val adRating: RatingBar = adView.findViewById(R.id.rating_bar)

        adView.callToActionView = adCallToAction
        adView.headlineView = adHeadline

        // Advertiser text is shown only when there is no positive star rating
        adAdvertiser.visibility = View.VISIBLE
        // Null or empty advertiser text becomes "", and the advertiser view is registered only
        // when there is text.
        var advertiserText = advertiser
        if (!TextUtils.isEmpty(advertiser)) {
            adView.advertiserView = adAdvertiser
            advertiserText = advertiser
        } else advertiserText = ""
        adHeadline.text = headline
        adCallToAction.text = cta
        // A rating such as 4.5 shows the bar at 4.5 and hides the advertiser line; a null or zero
        // rating hides the bar and shows the advertiser text, which may be empty.
        if (starRating != null && starRating > 0) {
            adAdvertiser.visibility = View.GONE
            adRating.visibility = View.VISIBLE
            adRating.rating = starRating.toFloat()
            adView.starRatingView = adRating
        } else {
            adAdvertiser.text = advertiserText
            adAdvertiser.visibility = View.VISIBLE
            adRating.visibility = View.GONE
        }
        // With no icon the image view keeps whatever state the layout gives it.
        if (icon != null) {
            adAppIcon.visibility = View.VISIBLE
            adAppIcon.setImageDrawable(icon.drawable)
        }
        if (adBody != null) {
            adBody.text = body
            adView.bodyView = adBody
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd)
        return adView
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, using the application context.
     */
    fun CheckingPermissionIsEnabledOrNot(): Boolean {
        val LocationPermissionChecking =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
        return LocationPermissionChecking == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Dialog whose button opens the system location settings and closes itself. GPS is not read
     * again here, so the shortcut must be tapped again after returning.
     */
    private fun DialogGpsEnable() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.gps_dialog)

        // Full width, content height, with a transparent window background so the layout's own
        // shape shows.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val btnEnableGps = dialog.findViewById<Button>(R.id.enable_btn)
        btnEnableGps.setOnClickListener {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Asks for fine location under request code 123; the shortcuts check the permission again on
     * their next tap.
     */
    private fun RequestMultiplePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            123
        )
    }

    /**
     * Dialog whose Allow button starts the system permission request and then closes the dialog;
     * tapping outside or back just cancels it.
     */
    private fun DialogLocationPermission() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.location_permission_dialog)

        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val btnAllow = dialog.findViewById<Button>(R.id.allow_btn_location)
        btnAllow.setOnClickListener {
            RequestMultiplePermission()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms show the toast twice, because
     * the flag was cleared in between.
     */
    override fun onBackPressed() {
        if (doubleTapToExitPressedOnce) {
            finishAffinity()
            return
        }

        doubleTapToExitPressedOnce = true
        Toast.makeText(this, "Please tap again to exit", Toast.LENGTH_SHORT).show()
        // The handler runs the reset on the current thread's looper, the main thread for a back
        // press.
        Handler().postDelayed({ doubleTapToExitPressedOnce = false }, DOUBLE_TAP_INTERVAL)
    }

    override fun onDestroy() {
        // The loaded native ad is released with the screen.
        admobNativeAd?.destroy()
        // The ad is released before the activity's own teardown.
        super.onDestroy()
    }


}
