/*
 * Scans the Wi-Fi network that shares the first three octets of this device's IPv4 address for
 * hosts that answer, and lists each responding host name in a RecyclerView. The screen can also
 * show a native ad in a card. onCreate sets up the views, reads the connection's IP and SSID, and
 * starts the first scan through ListConnectedDevice. That method runs processPreExecuteData on a
 * new thread, then hands processDataPostExecute back to the starting thread. Hits are added to
 * modelWifiList on the UI thread while the scan runs, and the backpress flag set in onDestroy is
 * the only thing that ends the probe loop early.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.adapter.WifiAdapterConnectedDevices
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelConnectedDevices
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase
import java.net.InetAddress

class WifiActivityConnectedDevicess : AppCompatActivity() {
    var context: Context? = null
    var recycler_connected_devices: RecyclerView? = null
    var pb: ProgressBar? = null
    var scan_tv: TextView? = null
    private var admobNativeAd: NativeAd? = null
    private var admobNativeAdView: NativeAdView? = null
    var adapter: WifiAdapterConnectedDevices? = null
    var wifiManager: WifiManager? = null
    var mIpAddress: String? = null
    lateinit var modelWifiList: ArrayList<WifiModelConnectedDevices>
    var name_tv: TextView? = null
    var adTv: TextView? = null
    var backpress = false
    var btn_refresh: ImageView? = null
    var back_btn: ImageView? = null
    var containerCardView: CardView? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connected_devicess)
        context = this
        containerCardView = findViewById(R.id.adContainerConnectedDevices)
        // The ad is requested only when the remote-config flag for this screen is on and consent
        // was granted at splash; otherwise the card is set to GONE so it takes no layout space.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_CONNECTED_DEVICES)
            && WifiSplashWifiActivity.consentAllowed
        ) {
            reqAdmobNativeMedium(containerCardView!!)
        } else {
            containerCardView?.visibility = View.GONE
        }
        progressDialog = ProgressDialog(context).apply {
            setTitle("Loading Ad")
            setMessage("Please wait...")
        }
        // modelWifiList is lateinit and must exist before ListConnectedDevice runs at the end of
        // onCreate or the refresh listener clears it.
        modelWifiList = ArrayList()
        btn_refresh = findViewById(R.id.btn_refresh)
        back_btn = findViewById(R.id.back_btn)
        back_btn?.setOnClickListener {
            onBackPressed()
        }
        // Refresh clears the old results before scanning again. ListConnectedDevice makes this
        // button INVISIBLE until processDataPostExecute shows it, so a hidden button takes no taps
        // and this listener cannot start overlapping scans.
        btn_refresh?.setOnClickListener {
            pb!!.visibility = View.VISIBLE
            modelWifiList.clear()
            ListConnectedDevice()
        }

        pb = findViewById(R.id.pb)
        name_tv = findViewById(R.id.name_tv)
        scan_tv = findViewById(R.id.scan_tv)
        recycler_connected_devices = findViewById(R.id.recycler_connected_devices)
        recycler_connected_devices!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycler_connected_devices!!.setLayoutManager(linearLayoutManager)
        // formatIpAddress turns the int from WifiInfo into dotted IPv4 text such as 192.168.1.23.
        // The scan prefix is cut from this string, so it is read before ListConnectedDevice is
        // called.
        wifiManager = getApplicationContext().getSystemService(WIFI_SERVICE) as WifiManager
        mIpAddress = Formatter.formatIpAddress(wifiManager!!.connectionInfo.ipAddress)
        ListConnectedDevice()
        name_tv?.text = wifiManager!!.connectionInfo.ssid
    }
    /**
     * Makes the card visible before any ad arrives, then loads a native ad with portrait media
     * using the ad unit id from resources. On success the card's children are replaced by the
     * populated ad view; on failure the error is only logged.
     */
    fun reqAdmobNativeMedium(container: CardView) {
        container.visibility = View.VISIBLE
        val adLoader = AdLoader.Builder(this, this.resources.getString(R.string.native_ad))
            .forNativeAd { nativeAd: NativeAd ->

                // Release the previously loaded ad before showing the new one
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
                    Log.d("AD_ON_FAIL", "onAdFailedToLoad: " + "FailedAd")
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build())
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates the ad layout and registers each asset view on the NativeAdView, so the SDK can tie
     * clicks and impressions to those views.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(R.layout.native_ad_langiage, null) as NativeAdView

        // Set other ad assets.
        var advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon
        val adBtn = adView.findViewById<Button>(R.id.btn_cta)
        val tvPrimary = adView.findViewById<TextView>(R.id.tv_primary)
        val tvSecondary = adView.findViewById<TextView>(R.id.tv_secondary)
        val tvBody = adView.findViewById<TextView>(R.id.tv_body)
        val ivIcon = adView.findViewById<ImageView>(R.id.iv_icon)
        val ratingBar = adView.findViewById<RatingBar>(R.id.rating_bar)
        adView.callToActionView = adBtn
        adView.headlineView = tvPrimary
        tvSecondary.visibility = View.VISIBLE
        // advertiserView is registered only for a non-empty advertiser; a null or empty advertiser
        // becomes "" so the text set below is never null.
        if (!TextUtils.isEmpty(advertiser)) {
            adView.advertiserView = tvSecondary
            advertiser = if (advertiser == null) "" else advertiser
        } else {
            advertiser = ""
        }
        tvPrimary.text = headline
        adBtn.text = cta
        // The secondary slot shows one of two things. A rating of 4.5 hides tvSecondary and shows
        // 4.5 stars, while a null or 0 rating shows the advertiser text instead, which may be
        // empty.
        if (starRating != null && starRating > 0) {
            tvSecondary.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.rating = starRating.toFloat()
            adView.starRatingView = ratingBar
        } else {
            tvSecondary.text = advertiser
            tvSecondary.visibility = View.VISIBLE
            ratingBar.visibility = View.GONE
        }
        if (icon != null) {
            ivIcon.visibility = View.VISIBLE
            ivIcon.setImageDrawable(icon.drawable)
        }
        if (tvBody != null) {
            tvBody.text = body
            adView.bodyView = tvBody
        }
        // setNativeAd is called last, after every asset view has been assigned, so the SDK binds
        // the ad to the finished layout.
        adView.setNativeAd(nativeAd)
        return adView
    }

    private fun ListConnectedDevice() {
        btn_refresh!!.visibility = View.INVISIBLE
        // The Handler is tied to the calling thread's looper. Both callers, onCreate and the
        // refresh listener, run on the main thread, so the post-scan step runs there too. Calling
        // this from a thread without a looper would throw at myLooper()!!.
        val workerThreadHandler = Handler(Looper.myLooper()!!)

        // Scan on a background thread, then publish the result on the calling thread
        val scanRunnable = Runnable {
            try {
                processPreExecuteData()
            } catch (e: Exception) {
                // A failure is only printed, and the post step below still runs, so the progress
                // bar and refresh button are always restored.
                e.printStackTrace()
            }
            workerThreadHandler.post({
                processDataPostExecute()
            })
        }
        val scanThread = Thread(scanRunnable)
        scanThread.start()
    }

    private fun processPreExecuteData() {
        try {
            if (context == null) {
                return;
            }
            val connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connManager.activeNetworkInfo
            Log.e("*", "activeNetwork: $activeNetwork")
            Log.e("*", "ipString: $mIpAddress")
            val subAddr = mIpAddress!!.substring(0, mIpAddress!!.lastIndexOf(".") + 1)
            Log.e("*", "prefix: $subAddr")
            // Probes run one after another with a 200 ms timeout each, so 255 silent addresses can
            // take about 51 seconds in timeouts alone, plus name lookups.
            for (i in 0..254) {
                // Checked before each probe, so after onDestroy the loop exits once the current
                // probe returns.
                if (backpress) break
                val testIp = subAddr + i
                val addr = InetAddress.getByName(testIp)
                val reachable = addr.isReachable(200)
                // canonicalHostName does a reverse lookup and returns the textual IP when no name
                // resolves, so list entries can be plain addresses.
                val hostName: String = addr.canonicalHostName
                val macAddress = InetAddress.getLocalHost().hostName
                if (reachable) {
                    Log.e("*", "Host:$hostName is reachable!$macAddress")
                    // Each hit is added and pushed to the screen on the UI thread right away, so
                    // the list grows during the scan and only the UI thread touches it.
                    runOnUiThread {
                        modelWifiList.add(WifiModelConnectedDevices(hostName))
                        adapter = WifiAdapterConnectedDevices(context!!, modelWifiList)
                        adapter!!.notifyDataSetChanged()
                        recycler_connected_devices!!.adapter = adapter!!
                        scan_tv!!.text = getString(R.string.scanning)
                    }
                    Log.e("*", "added to list")
                } else {
                    Log.e("*", "not reachable")
                    Log.e("*", "Host:$hostName name: $macAddress")
                }
            }
        } catch (t: Throwable) {
            // Any Throwable, such as a null mIpAddress or a failed lookup, ends the scan here.
            // Hosts already added stay in the list.
            Log.e("*", "Well that's not good.", t)
        }
    }

    private fun processDataPostExecute() {
        Log.e("*", "onPostExecute:")
        // Runs on the main thread after the scan has finished, stopped on backpress or failed. It
        // rebinds the adapter to the final list, hides the progress bar, shows the completion text
        // and brings refresh back.
        adapter = WifiAdapterConnectedDevices(context!!, modelWifiList)
        adapter!!.notifyDataSetChanged()
        recycler_connected_devices!!.adapter = adapter!!
        pb!!.visibility = View.INVISIBLE
        scan_tv!!.text = getString(R.string.scanning_complete)
        btn_refresh!!.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops a running scan before its next probe and releases the native ad.
        backpress = true
        admobNativeAd?.destroy()
        super.onDestroy()
    }
}
