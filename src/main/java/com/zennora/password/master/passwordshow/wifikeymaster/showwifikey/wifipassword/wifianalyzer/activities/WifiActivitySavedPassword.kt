/*
 * Loads saved Wi-Fi entries from a local database and lists them, or, when there are none, offers
 * a button that leads to choosing a network. onCreate reads every cursor row into
 * WifiModelSavePass objects, switches between the list and the empty-state views, and binds the
 * list to WifiAdapterSavePassword. The choose button first checks fine location permission and
 * then whether the GPS provider is on. It opens WifiActivityWifiList only when both hold, and
 * shows a dialog otherwise. A native ad is requested only when the remote flag and consent allow
 * it; the loaded ad is built into the container card and destroyed with the screen.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Bundle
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

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.card.MaterialCardView
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.adapter.WifiAdapterSavePassword
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelSavePass
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase

class WifiActivitySavedPassword : AppCompatActivity() {
    var db: WifiMyDatabaseHelper? = null
    var context: Context? = null
    var recList: RecyclerView? = null
    var title: String? = null
    var message: String? = null
    var time: String? = null
    /**
     * Filled once in onCreate and then passed to the adapter, so the adapter works on this same
     * list instance.
     */
    var modelList: ArrayList<WifiModelSavePass>? = null
    var tv: TextView? = null
    var btnChooseWifi: Button? = null
    var back_btn: ImageView? = null
    var adTv: TextView? = null
    private var iv_back: ImageView? = null
    var adapter: WifiAdapterSavePassword? = null
    private var choose_wifi: ImageView? = null
    /**
     * Recomputed on every tap of the choose button, so turning GPS on in settings takes effect on
     * the next tap.
     */
    var GpsStatus = false
    var locationManager: LocationManager? = null

    //--------------------Ads-------------------
    private var progressDialog: ProgressDialog? = null
    private var shimmerFrameLayout: ShimmerFrameLayout? = null
    private var nativeCard: MaterialCardView? = null
    /**
     * Assigned only inside the forNativeAd callback, so reading it before an ad has loaded throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var admobNativeAdView: NativeAdView
    /**
     * Holds the ad currently on screen so that it can be destroyed when a newer ad replaces it or
     * when the activity is destroyed.
     */
    private var admobNativeAd: NativeAd? = null
    var containerCardView: CardView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_password)
        context = this
        // context must be set on the line above first, because the database helper and the dialog
        // are built with context!!.
        db = WifiMyDatabaseHelper(context!!)
        choose_wifi = findViewById(R.id.ivChooseWifi)
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        progressDialog = ProgressDialog(context!!)
        progressDialog!!.setTitle("Loading Ad")
        progressDialog!!.setMessage("Please wait...")
        btnChooseWifi = findViewById(R.id.chooseWifi)
        containerCardView = findViewById(R.id.adContainerShowPassword)
        recList = findViewById(R.id.recycler_password_list)
        // Both conditions must be true for a request to be made; otherwise the container is set to
        // GONE so it takes no layout space.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_SHOW_PASSWORD) && WifiSplashWifiActivity.consentAllowed) {
            reqAdmobNativeMedium(containerCardView!!)
        } else {
            if (containerCardView != null) containerCardView!!.visibility = View.GONE
        }

        iv_back = findViewById(R.id.iv_back)

        modelList = ArrayList()
        if (iv_back != null) iv_back!!.setOnClickListener { onBackPressed() }


        //----------------Data from Data base------------------------------
        val cursor = db!!.getPassword(db!!)
        // Reads column 1 as the title, 2 as the message and 3 as the time, and skips column 0. The
        // !! operators turn a null value in any of these three columns into a
        // NullPointerException.
        while (cursor.moveToNext()) {
            title = cursor.getString(1)
            message = cursor.getString(2)
            time = cursor.getString(3)
            val model = WifiModelSavePass(title!!, message!!, time!!)
            modelList!!.add(model)
        }
        // The strings have already been copied into the models, so the cursor can be closed before
        // the views are set up.
        cursor.close()
        // With 0 rows, the choose button and image are shown and the list becomes INVISIBLE, which
        // keeps its layout space. With 1 or more rows, the list is shown and both choose views
        // become INVISIBLE.
        if (modelList!!.size == 0) {
            if (btnChooseWifi != null) btnChooseWifi!!.visibility = View.VISIBLE
            if (choose_wifi != null) choose_wifi!!.visibility = View.VISIBLE
            if (recList != null) recList!!.visibility = View.INVISIBLE
        } else {
            if (recList != null) recList!!.visibility = View.VISIBLE
            if (btnChooseWifi != null) btnChooseWifi!!.visibility = View.INVISIBLE
            if (choose_wifi != null) choose_wifi!!.visibility = View.INVISIBLE
        }
        // Tells RecyclerView that its own size does not depend on the adapter contents, so it can
        // skip re-measuring itself.
        recList!!.setHasFixedSize(true)
        val llm = LinearLayoutManager(context!!)
        llm.orientation = LinearLayoutManager.VERTICAL
        recList!!.layoutManager = llm
        adapter = WifiAdapterSavePassword(context!!, modelList!!)
        adapter!!.notifyDataSetChanged()
        recList!!.adapter = adapter
        // If permission is granted and GPS is on, the Wi-Fi list opens and this screen finishes.
        // If permission is granted but GPS is off, the GPS dialog appears. If permission is
        // missing, the permission dialog appears, and the user must tap again after granting.
        btnChooseWifi?.setOnClickListener {
            if (CheckingPermissionIsEnabledOrNot()) {
                GpsStatus = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (GpsStatus) {
                    startActivity(Intent(this, WifiActivityWifiList::class.java))
                    finish()
                } else {
                    DialogGpsEnable()
                }
            } else {
                DialogLocationPermission()
            }
        }
    }

    //---------------------Functions of location---------
    fun CheckingPermissionIsEnabledOrNot(): Boolean {
        // Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone returns false.
        val FineLocation =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
        return FineLocation == PackageManager.PERMISSION_GRANTED
    }

    private fun DialogGpsEnable() {
        // A full-width, wrap-height dialog with no title and a transparent window background, so
        // only the inflated layout draws. Tapping outside it or pressing back cancels it.
        val enableGps = Dialog(this@WifiActivitySavedPassword)
        enableGps.requestWindowFeature(Window.FEATURE_NO_TITLE)
        enableGps.setContentView(R.layout.gps_dialog)
        enableGps.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        enableGps.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        enableGps.setCanceledOnTouchOutside(true)
        enableGps.setCancelable(true)
        val enableBtn = enableGps.findViewById<Button>(R.id.enable_btn)
        enableBtn.setOnClickListener {
            // Sends the user to the system location settings; the GPS state is read again only on
            // the next button tap.
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            enableGps.dismiss()
        }
        enableGps.show()
    }

    private fun RequestMultiplePermission() {

        // Creating String Array with Permissions.
        val permissions =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

        // The request code 123 identifies this request when the system reports the result.
        ActivityCompat.requestPermissions(this, permissions, 123)
    }

    private fun DialogLocationPermission() {
        // Uses the same window setup as the GPS dialog. Its allow button starts the system
        // permission prompt and then closes the dialog.
        val locationPermission = Dialog(this@WifiActivitySavedPassword)
        locationPermission.requestWindowFeature(Window.FEATURE_NO_TITLE)
        locationPermission.setContentView(R.layout.location_permission_dialog)
        locationPermission.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        locationPermission.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        locationPermission.setCanceledOnTouchOutside(true)
        locationPermission.setCancelable(true)
        val btnAllow = locationPermission.findViewById<Button>(R.id.allow_btn_location)
        btnAllow.setOnClickListener {
            RequestMultiplePermission()
            locationPermission.dismiss()
        }
        locationPermission.show()
    }

    //---------------------Native medium ad--------------------------------

    fun reqAdmobNativeMedium(container: CardView) {
        // The container is made visible before loading and stays visible if the load fails, since
        // onAdFailedToLoad only logs.
        container.visibility = View.VISIBLE

        val adLoader = AdLoader.Builder(
            this,
            resources.getString(R.string.native_ad)
        )
            .forNativeAd { nativeAd: NativeAd ->
                if (admobNativeAd != null) {
                    admobNativeAd?.destroy()
                    admobNativeAd = null
                }
                admobNativeAd = nativeAd
                admobNativeAdView = populateNativeAdView(nativeAd)
                container.removeAllViews()
                container.addView(admobNativeAdView)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Log.d("AD_ON_FAIL", "onAdFailedToLoad: FailedAd")
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)
                    .build()
            )
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        // Inflated with a null parent, so the layout's root layout params are not applied until
        // the view is added to the container.
        val adView = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.native_ad_intro,
            null
        ) as NativeAdView
        var advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon
        val native_ad_call_to_action = adView.findViewById<Button>(R.id.btn_cta)
        val native_ad_headline = adView.findViewById<TextView>(R.id.tv_primary)
        val native_ad_advertiser_second = adView.findViewById<TextView>(R.id.tv_secondary)
        val native_ad_body = adView.findViewById<TextView>(R.id.tv_body)
        val native_ad_icon = adView.findViewById<ImageView>(R.id.iv_icon)
        val native_ad_stars = adView.findViewById<RatingBar>(R.id.rating_bar)

        // The headline is guaranteed to be in every UnifiedNativeAd.
        adView.callToActionView = native_ad_call_to_action
        adView.headlineView = native_ad_headline
        native_ad_advertiser_second.visibility = View.VISIBLE


        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (!TextUtils.isEmpty(advertiser)) {
            adView.advertiserView = native_ad_advertiser_second
            advertiser = advertiser ?: ""
        } else {
            advertiser = ""
        }
        native_ad_headline.text = headline
        native_ad_call_to_action.text = cta

        // Show the star rating when there is one, otherwise the advertiser.
        if (starRating != null && starRating > 0) {
            native_ad_advertiser_second.visibility = View.GONE
            native_ad_stars.visibility = View.VISIBLE
            native_ad_stars.rating = starRating.toFloat()
            adView.starRatingView = native_ad_stars
        } else {
            native_ad_advertiser_second.text = advertiser
            native_ad_advertiser_second.visibility = View.VISIBLE
            native_ad_stars.visibility = View.GONE
        }

        // When the ad has no icon, the icon view keeps whatever visibility the layout gives it.
        if (icon != null) {
            native_ad_icon.visibility = View.VISIBLE
            native_ad_icon.setImageDrawable(icon.drawable)
        }

        if (native_ad_body != null) {
            native_ad_body.text = body
            adView.bodyView = native_ad_body
        }

        // Called after every asset view is registered, so the SDK ties clicks and impressions to
        // those views.
        adView.setNativeAd(nativeAd)
        return adView
    }

    override fun onBackPressed() {
        // Only delegates to the default back behaviour, which the toolbar back icon also triggers.
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The loaded native ad is released with the screen.
        admobNativeAd?.destroy()
        super.onDestroy()
    }
}
