/*
 * Shows a list of nearby Wi-Fi networks, switching Wi-Fi on if it is off, with an optional native
 * ad above the list. onCreate builds the views and the ad, then either asks for coarse location
 * permission or starts a Timer that calls startScan every 6000 ms; a grant in
 * onRequestPermissionsResult starts that Timer later. Between onPostResume and onPause a
 * WifiWifiReceiver is registered for scan-result broadcasts and given the manager, the
 * RecyclerView and the context. Two status TextViews sit in a companion object so they are shared
 * statically, and onDestroy clears them with the timer, the ad and the location updates.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.receivers.WifiWifiReceiver
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own map callback: onMapReady receives the GoogleMap and centres it on the position
 * from wifiLocationTrack.
 */
class WifiActivityWifiList : AppCompatActivity(), OnMapReadyCallback {
    var back_btn: ImageView? = null
    var recycler_view_wifi_list: RecyclerView? = null

    var receiverWifi: WifiWifiReceiver? = null

    /**
     * Static holders for the network-count and connected-network views, reachable without a
     * reference to this activity; they outlive any one instance, so onDestroy sets both to null.
     */
    companion object {
        var network_tv: TextView? = null
        var connected_tv: TextView? = null
    }

    /**
     * Request code passed to both permission requests and matched in onRequestPermissionsResult to
     * recognise the answer.
     */
    private val MY_PERMISSIONS_ACCESS_COARSE_LOCATION = 1
    private var wifiManager: WifiManager? = null

    var wifiLocationTrack: WifiLocationTrack? = null
    var googleMap: GoogleMap? = null

    /**
     * Set to this at the start of onCreate, before super; later code reads it with !! and relies
     * on that order.
     */
    var context: Context? = null

    // timer task
    private var mTimerTask: ScanTimerTask? = null
    /**
     * Kept as fields so onDestroy can stop the periodic scans that startTimerTask schedules.
     */
    private var timer: Timer? = null
    private var admobNativeAdView: NativeAdView? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * The ad currently on screen; a newly loaded ad destroys the previous one before taking its
     * place, and onDestroy destroys the last one.
     */
    private var admobNativeAd: NativeAd? = null
    var containerCardView: CardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        context = this
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_list)

        wifiLocationTrack = WifiLocationTrack(this)


        containerCardView=findViewById<CardView>(R.id.adContainerWifiList);
        // The ad is requested only when the remote-config flag for this placement is on and
        // consent was recorded on the splash screen; in every other case the container is hidden
        // and takes no space.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_WIFI_AVAILABLE)&& WifiSplashWifiActivity.consentAllowed){
            reqAdmobNativeMedium(containerCardView!!)
        }else{
            containerCardView?.visibility =View.GONE
        }
        progressDialog = ProgressDialog(this@WifiActivityWifiList.context)
        progressDialog!!.setTitle("Loading Ad")
        progressDialog!!.setMessage("Please wait...")







        back_btn = findViewById(R.id.back_btn)
        back_btn?.setOnClickListener{

            onBackPressed()
        }

        network_tv = findViewById(R.id.networks_size_tv)
        connected_tv = findViewById(R.id.connected_tv)
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        //Check if the WiFi is enabled or not
        if(!wifiManager!!.isWifiEnabled){
            Toast.makeText(applicationContext, "Turning WiFi ON...", Toast.LENGTH_LONG).show();
            wifiManager!!.isWifiEnabled = true
        }

        // For Recyclerview
        recycler_view_wifi_list = findViewById(R.id.recycler_view_wifi_list)
        recycler_view_wifi_list?.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycler_view_wifi_list?.layoutManager = linearLayoutManager

        // Read once at creation; nothing in this class refreshes the text when the connection
        // changes.
        connected_tv?.text = "Connected To: ${wifiManager!!.connectionInfo.ssid}"



        // Without the permission, scanning waits for the grant in onRequestPermissionsResult; with
        // it, the timer starts at once.
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), MY_PERMISSIONS_ACCESS_COARSE_LOCATION)

        } else {
            startTimerTask()
        }


    }







    /**
     * Shows the container before loading. On success the callback destroys any earlier ad, keeps
     * the new one, builds its view and replaces everything in the container. On failure it only
     * logs, so the container stays visible and empty. The ad unit id comes from a string resource,
     * and portrait media is requested.
     */
    fun reqAdmobNativeMedium(container: CardView) {
        container.visibility = View.VISIBLE
        val builder = AdLoader.Builder(this,resources.getString(R.string.native_ad)).forNativeAd { nativeAd: NativeAd ->
            if (admobNativeAd != null) {
                admobNativeAd!!.destroy()
                admobNativeAd = null
            }
            admobNativeAd = nativeAd
            admobNativeAdView = populateNativeAdView(nativeAd)
            container.removeAllViews()
            container.addView(admobNativeAdView)
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.d("AD_ON_FAIL", "onAdFailedToLoad: FailedAd")
            }
        })
        val adLoader = builder.withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates the ad layout and fills it from the ad's assets, registering each view with the
     * NativeAdView so the SDK can track it. The secondary slot shows either the star rating or the
     * advertiser name, never both.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(R.layout.native_ad_langiage, null) as NativeAdView
        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val rating = nativeAd.starRating
        val icon = nativeAd.icon
        val callToActionButton = adView.findViewById<Button>(R.id.btn_cta)
        val headlineView = adView.findViewById<TextView>(R.id.tv_primary)
        val tv_secondary = adView.findViewById<TextView>(R.id.tv_secondary)
        val bodyView = adView.findViewById<TextView>(R.id.tv_body)
        val iconView = adView.findViewById<ImageView>(R.id.iv_icon)
        val ratingBar = adView.findViewById<RatingBar>(R.id.rating_bar)
        adView.callToActionView = callToActionButton
        adView.headlineView = headlineView
        // Holds the advertiser name, or an empty string when there is none, for use in the
        // secondary slot when no rating is shown.
        var advertiserText: String = ""
        tv_secondary.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(advertiser)) {
            adView.advertiserView = tv_secondary
            advertiserText = advertiser ?: ""
        } else {
            advertiserText = ""
        }
        headlineView.text = headline
        callToActionButton.text = cta

        //  Set the secondary view to be the star rating if available.
        if (rating != null && rating > 0) {
            tv_secondary.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.rating = rating.toFloat()
            adView.starRatingView = ratingBar
        } else {
            tv_secondary.text = advertiserText
            tv_secondary.visibility = View.VISIBLE
            ratingBar.visibility = View.GONE
        }
        // Without an icon the ImageView is left as the layout defines it.
        if (icon != null) {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(icon.drawable)
        }
        // The null check covers a layout that has no tv_body view; in that case the body text is
        // dropped.
        if (bodyView != null) {
            bodyView.text = body
            adView.bodyView = bodyView
        }
        // Called after every asset view is assigned, so the SDK sees the complete set of views.
        adView.setNativeAd(nativeAd)
        return adView
    }

    private fun startTimerTask() {
        // initialize the TimerTask's job
        mTimerTask = ScanTimerTask()
        // Runs the first scan at once and then every 6000 ms on the Timer's own background thread,
        // not the UI thread. Each call creates a new Timer, cancelled when the screen is destroyed.
        timer = Timer()
        timer!!.scheduleAtFixedRate(mTimerTask, 0, 6000)

    }

    /**
     * Both animations target the same point; the second replaces the first and sets zoom 16.
     * Latitude and longitude come straight from the tracker, whatever values it holds at that
     * moment.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        var gpsLatitude: Double = wifiLocationTrack!!.getLatitude()
        var gpsLongitude: Double = wifiLocationTrack!!.getLongitude()
        var latLng = LatLng(gpsLatitude, gpsLongitude)
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,16f))
        googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
    }

    override fun onPostResume() {
        super.onPostResume()
        // Needs wifiManager, the list and context from onCreate. A new receiver is built and
        // registered on every resume to get SCAN_RESULTS_AVAILABLE_ACTION, which delivers the
        // results of the scan getWifi() starts; onPause unregisters it.
        receiverWifi = WifiWifiReceiver(wifiManager!!, recycler_view_wifi_list!!, context!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        registerReceiver(receiverWifi, intentFilter)
        // The scan starts only after registration, so its results reach the receiver that was just
        // built.
        getWifi()

    }


    /**
     * Pairs with the registration in onPostResume, so each receiver is registered once and
     * unregistered once.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(receiverWifi)
    }

    /**
     * The permission is checked again because onPostResume can run before the user has answered
     * the request made in onCreate; without the permission, the request is made again and no scan
     * starts.
     */
    private fun getWifi() {

        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), MY_PERMISSIONS_ACCESS_COARSE_LOCATION)

        } else {
            // Permission granted. Start your work here
            wifiManager!!.startScan()
        }
    }


    /**
     * An interrupted request delivers an empty grantResults, which the size check treats as a
     * denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant of the permission asked for in onCreate starts the periodic scans it skipped.
        if (requestCode == MY_PERMISSIONS_ACCESS_COARSE_LOCATION && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startTimerTask()
        }
    }

    /**
     * An inner class, so run() can reach the activity's wifiManager; run() executes on the Timer's
     * background thread. The isTaskActive flag is read on every run: once the flag is cleared, the
     * next run cancels the task instead of scanning.
     */
    inner class ScanTimerTask() : TimerTask() {


        var isTaskActive = true
            private set

        /**
         * Called only from onDestroy, together with timer.cancel().
         */
        fun deactivateTimer() {
            isTaskActive = false
        }

        override fun run() {


            if (!isTaskActive) {
                // timer canceled
                this.cancel()
            } else {
                wifiManager!!.startScan()
                Log.e("**", "Timer Running")
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the periodic scans: the task is deactivated and its Timer cancelled at once.
        mTimerTask?.deactivateTimer()
        timer?.cancel()
        // Releases what would keep this screen alive: the native ad, the tracker's location
        // updates and the shared views.
        admobNativeAd?.destroy()
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(wifiLocationTrack!!)
        network_tv = null
        connected_tv = null
    }


    /**
     * Only defers to the default behaviour; the back button's listener in onCreate routes here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
