/*
 * Shows the current Wi-Fi connection's network name, device model, link speed, Wi-Fi MAC address,
 * IP address, gateway and two DNS servers, with an optional native ad below them. onCreate binds
 * the views through initview, reads connection and DHCP data from the system WifiManager once, and
 * writes each value into its TextView; nothing refreshes these values afterwards. The ad is
 * requested only when a remote-config flag and the splash screen's consent flag both allow it. The
 * loaded ad is kept in a field so a later ad can replace it. getMacAddr lives in the companion
 * object, so it needs no activity instance.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.ProgressDialog
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.card.MaterialCardView
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase

import java.net.NetworkInterface
import java.util.Collections

class WifiActivityWifiSignal : AppCompatActivity() {
    var back_btn: ImageView? = null
    var name_tv: TextView? = null
    var model_tv: TextView? = null
    var speed_tv: TextView? = null
    var mac_tv: TextView? = null
    var ip_tv: TextView? = null
    var gateway_tv: TextView? = null
    var dns1_tv: TextView? = null
    var dns2_tv: TextView? = null
    private var wifiManager: WifiManager? = null
    var containerCardView: CardView? = null
    private var nativeCard: MaterialCardView? = null
    var context: Context? = null
    private var admobNativeAdView: NativeAdView? = null
    /**
     * The one ad currently on screen; onNativeAdLoaded swaps it out when another ad arrives.
     */
    private var admobNativeAd: NativeAd? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * Order matters here: initview must run before the setText calls, because they dereference the
     * views with !! and would throw while a view is still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_signal)
        context = this
        progressDialog = ProgressDialog(context)
        progressDialog!!.setTitle("Loading Ad")
        progressDialog!!.setMessage("Please wait...")

        back_btn = findViewById(R.id.back_btn)
        if (back_btn != null) back_btn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        initview()

        containerCardView = findViewById<CardView>(R.id.adContainerSignalStrength)
        // Both flags must allow the ad; otherwise the container is hidden so no empty card stays
        // on screen. The ad branch assumes the layout contains adContainerSignalStrength, since it
        // uses !!.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_WIFI_SIGNALS) && WifiSplashWifiActivity.consentAllowed) {
            reqAdmobNativeMedium(containerCardView!!)
        } else if (containerCardView != null) {
            containerCardView!!.setVisibility(View.GONE)
        }

        nativeCard = findViewById<MaterialCardView>(R.id.cv_native_add)
        // getConnectionInfo is queried again for each value, so the name, speed and IP are read at
        // slightly different moments.
        name_tv!!.setText(wifiManager!!.getConnectionInfo().getSSID().toString())
        model_tv!!.setText(Build.MODEL)
        speed_tv!!.setText("link speed: " + wifiManager!!.getConnectionInfo().getLinkSpeed() + " Mbps")
        mac_tv!!.setText(getMacAddr())
        ip_tv!!.setText(
            Formatter.formatIpAddress(wifiManager!!.getConnectionInfo().getIpAddress())
        )
        // Gateway and DNS values come from the DHCP info, fetched again for each field; a server
        // that was not provided is 0 and prints as 0.0.0.0.
        gateway_tv!!.setText(Formatter.formatIpAddress(wifiManager!!.getDhcpInfo().gateway))
        dns1_tv!!.setText(Formatter.formatIpAddress(wifiManager!!.getDhcpInfo().dns1))
        dns2_tv!!.setText(Formatter.formatIpAddress(wifiManager!!.getDhcpInfo().dns2))
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The loaded native ad is released with the screen.
        admobNativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * The container is made visible before loading so the ad has room once it arrives. On failure
     * the card stays visible but empty, and only a log line is written.
     */
    fun reqAdmobNativeMedium(container: CardView) {
        container.setVisibility(View.VISIBLE)

        val builder: AdLoader.Builder =
            AdLoader.Builder(this, resources.getString(R.string.native_ad))
                .forNativeAd(object : OnNativeAdLoadedListener {
                    override fun onNativeAdLoaded(nativeAd: NativeAd) {
                        // A repeated load callback replaces the previous ad, destroying it first
                        // so only one ad is held at a time.
                        if (admobNativeAd != null) {
                            admobNativeAd!!.destroy()
                            admobNativeAd = null
                        }
                        admobNativeAd = nativeAd
                        admobNativeAdView = populateNativeAdView(nativeAd)
                        // Clearing the card first keeps it to a single ad view when a newer ad
                        // arrives.
                        container.removeAllViews()
                        container.addView(admobNativeAdView)
                    }

                    // Inflates a fresh layout for every ad and registers each asset view with the
                    // NativeAdView, so clicks and impressions are tied to those views.
                    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView? {
                        val admobNativeAdView = LayoutInflater.from(this@WifiActivityWifiSignal)
                            .inflate(R.layout.native_ad_langiage, null) as NativeAdView

                        var advertiser = nativeAd.getAdvertiser()
                        val heading = nativeAd.getHeadline()
                        val bodyText = nativeAd.getBody()
                        val cta = nativeAd.getCallToAction()
                        val starRatingValue = nativeAd.getStarRating()
                        val icon = nativeAd.getIcon()

                        val button = admobNativeAdView.findViewById<Button>(R.id.btn_cta)
                        val headingTv =
                            admobNativeAdView.findViewById<TextView>(R.id.tv_primary)
                        val secondary_tv =
                            admobNativeAdView.findViewById<TextView>(R.id.tv_secondary)
                        val body_tv = admobNativeAdView.findViewById<TextView>(R.id.tv_body)
                        val iv_icon = admobNativeAdView.findViewById<ImageView>(R.id.iv_icon)
                        val rating_bar = admobNativeAdView.findViewById<RatingBar>(R.id.rating_bar)
                        admobNativeAdView.setCallToActionView(button)
                        admobNativeAdView.setHeadlineView(headingTv)
                        secondary_tv.setVisibility(View.VISIBLE)
                        // The advertiser view is registered only when the advertiser text is
                        // non-empty. A null advertiser becomes an empty string, so the secondary
                        // line shows blank.
                        if (!TextUtils.isEmpty(advertiser)) {
                            admobNativeAdView.setAdvertiserView(secondary_tv)
                        } else {
                            advertiser = ""
                        }
                        headingTv.setText(heading)
                        button.setText(cta)
                        // A positive rating takes the secondary line's place. For example, a
                        // rating of 4.5 hides the advertiser text and shows 4.5 stars, while null
                        // or 0 shows the advertiser instead.
                        if (starRatingValue != null && starRatingValue > 0) {
                            secondary_tv.setVisibility(View.GONE)
                            rating_bar.setVisibility(View.VISIBLE)
                            rating_bar.setRating(starRatingValue.toFloat())
                            admobNativeAdView.setStarRatingView(rating_bar)
                        } else {
                            secondary_tv.setText(advertiser)
                            secondary_tv.setVisibility(View.VISIBLE)
                            rating_bar.setVisibility(View.GONE)
                        }
                        // Without an icon, the icon view keeps whatever visibility the layout
                        // gives it.
                        if (icon != null) {
                            iv_icon.setVisibility(View.VISIBLE)
                            iv_icon.setImageDrawable(icon.getDrawable())
                        }
                        if (body_tv != null) {
                            body_tv.setText(bodyText)
                            admobNativeAdView.setBodyView(body_tv)
                        }
                        // Binding the ad comes last, after every asset view has been registered.
                        admobNativeAdView.setNativeAd(nativeAd)
                        return admobNativeAdView
                    }
                })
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
        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * Looks only at the interface named wlan0, ignoring case. It returns an empty string if no
         * such interface exists, if it has no hardware address, or if enumerating interfaces
         * throws.
         */
        fun getMacAddr(): String {
            try {
                val all =
                    Collections.list<NetworkInterface>(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    if (!nif.getName().equals("wlan0", ignoreCase = true)) continue

                    val macBytes = nif.getHardwareAddress() ?: return ""

                    val macAddress = java.lang.StringBuilder()
                    for (b in macBytes) {
                        // Masking with 0xFF maps signed bytes to 0..255: byte -1 becomes ff, and
                        // byte 10 becomes a, which is then padded to 0a.
                        var hex = Integer.toHexString(b.toInt() and 0xFF)
                        if (hex.length == 1) hex = "0$hex"
                        macAddress.append("$hex:")
                    }

                    // Each byte appended a trailing colon, so the last one is dropped; six bytes
                    // give 17 characters such as a1:b2:c3:d4:e5:f6.
                    if (macAddress.length > 0) {
                        macAddress.deleteCharAt(macAddress.length - 1)
                    }
                    return macAddress.toString()
                }
            } catch (ex: java.lang.Exception) {
            }
            return ""
        }
    }

    /**
     * Only looks views up; a missing id leaves its field null, and the !! uses in onCreate would
     * then throw.
     */
    private fun initview() {
        name_tv = findViewById<TextView?>(R.id.name_wifi)
        model_tv = findViewById<TextView?>(R.id.model_tv)
        speed_tv = findViewById<TextView?>(R.id.speed_tv)
        mac_tv = findViewById<TextView?>(R.id.mac_tv)
        ip_tv = findViewById<TextView?>(R.id.ip_tv)
        gateway_tv = findViewById<TextView?>(R.id.gateway_tv)
        dns1_tv = findViewById<TextView?>(R.id.dns1_tv)
        dns2_tv = findViewById<TextView?>(R.id.dns2_tv)
    }
}
