/*
 * Shows the device's last known position as coordinates and as a street address, with buttons to
 * copy, share or open it on a map, plus an optional native ad card. onCreate builds a
 * WifiLocationTrack and reads its latitude and longitude once as strings, which later feed the map
 * link. It then starts GetAddressTask, which geocodes on the IO dispatcher and writes the first
 * address line into marqueeTV on the main thread. Copy and share send marqueeTV's current text, so
 * they send the layout's text until the lookup succeeds. onDestroy releases the ad and the
 * tracker's location updates.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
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

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.card.MaterialCardView
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WifiCurrentLocationActivity : AppCompatActivity() {
    private lateinit var progressDialog: ProgressDialog
    private lateinit var context: Context
    private lateinit var wifiLocationTrack: WifiLocationTrack
    private lateinit var latitude: String
    private lateinit var longitude: String
    private var share: ImageView? = null
    private var copy: ImageView? = null
    private var currentLat: TextView? = null
    private var currentLong: TextView? = null
    private var marqueeTV: TextView? = null
    private var goToMap: Button? = null
    private var ivBack: ImageView? = null
    var containerCardView: CardView? = null
    private var admobNativeAd: NativeAd? = null
    private var admobNativeAdView: NativeAdView? = null
    private var nativeCard: MaterialCardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_location)

        // Initialize views and objects
        context = this
        containerCardView = findViewById<CardView>(R.id.adContainerLiveLocation)
        // The ad loads only when the remote flag and consent both allow it. Otherwise the card is
        // hidden so it leaves no empty space.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_LIVE_LOCATION) && WifiSplashWifiActivity.consentAllowed) {
            reqAdmobNativeMedium(containerCardView!!)
        } else {
            if (containerCardView != null)
                containerCardView!!.visibility = View.GONE
        }
        progressDialog = ProgressDialog(context)
        progressDialog.setTitle("Loading Ad")
        progressDialog.setMessage("Please wait...")
        wifiLocationTrack = WifiLocationTrack(context)
        // Reads the tracker's cached values, which stay at their last value, 0.0 at first, when no
        // provider had a fix. A fix of 12.5 becomes the string "12.5".
        latitude = wifiLocationTrack.getLatitude().toString()
        longitude = wifiLocationTrack.getLongitude().toString()
        copy = findViewById(R.id.btn_copy)
        share = findViewById(R.id.btn_share)
        currentLat = findViewById(R.id.current_Lat)
        currentLong = findViewById(R.id.current_Long)
        marqueeTV = findViewById(R.id.marqueeTV)
        goToMap = findViewById(R.id.go_to_map)
        ivBack = findViewById(R.id.iv_back)
        if (ivBack != null) {
            ivBack!!.setOnClickListener {
                onBackPressed()
            }
        }

        // Shows the coordinates read once above; the tracker's later updates never refresh these
        // views.
        currentLat!!.setText(latitude)
        currentLong!!.setText(longitude)

        if (copy != null) {
            copy!!.setOnClickListener {
                copyToClipboard();
            }
        }

        if (share != null) {
            share!!.setOnClickListener {
                shareLocation()
            }
        }

        // Look up the address of the fix
        val getAddressTask = GetAddressTask(context, marqueeTV!!)
        // GetAddressTask reads the arguments by position, so latitude must come first and
        // longitude second.
        getAddressTask.executeAsync(wifiLocationTrack.getLatitude(), wifiLocationTrack.getLongitude())

        goToMap?.setOnClickListener {
            AppOpenManager.isShowingAd = true

            openGoogleMaps()
        }
    }

    /**
     * Copies whatever marqueeTV holds at click time, under the clip label "key". If geocoding
     * failed or is still running, that is the layout's own text.
     */
    private fun copyToClipboard() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("key", marqueeTV!!.getText())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
    }

    /**
     * Shares the same marqueeTV text as copy, through a chooser so the user picks the app each
     * time.
     */
    private fun shareLocation() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, marqueeTV!!.getText())
        startActivity(Intent.createChooser(sendIntent, "Share via"))
    }

    /**
     * The card is made visible before the request. A failed load is only logged, so the card stays
     * visible with no ad in it. Each loaded ad destroys and replaces the one held before, so at
     * most one NativeAd is kept for onDestroy to release.
     */
    fun reqAdmobNativeMedium(container: CardView) {
        container.visibility = View.VISIBLE
        val builder = AdLoader.Builder(this, this.resources.getString(R.string.native_ad))
        builder.forNativeAd { nativeAd ->
            // Show the ad.
            if (admobNativeAd != null) {
                admobNativeAd!!.destroy()
                admobNativeAd = null
            }
            admobNativeAd = nativeAd
            val adView =
                populateNativeAdView(nativeAd)
            admobNativeAdView = adView

            container.removeAllViews()
            container.addView(adView)
        }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Log.d("AD_ON_FAIL", "onAdFailedToLoad: FailedAd")
                }

            }).withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build())
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates the ad layout, fills it from the ad's assets and registers each view with the
     * NativeAdView. A star rating above zero takes the advertiser's place. For example, 4.5 shows
     * a rating bar at 4.5 and hides the advertiser text. A null or zero rating shows the
     * advertiser name instead.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        // Inflate NativeAdView
        val adView: NativeAdView =
            (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.native_ad_intro,
                null
            ) as NativeAdView
        var advertiser: String? = nativeAd.advertiser
        val headline: String? = nativeAd.headline
        val body: String? = nativeAd.body
        val callToAction: String? = nativeAd.callToAction
        val starRating: Double? = nativeAd.starRating
        val icon: NativeAd.Image? = nativeAd.icon
        val callToActionBtn: Button = adView.findViewById(R.id.btn_cta)
        val headlineTxt: TextView = adView.findViewById(R.id.tv_primary)
        val bodyTxt: TextView? = adView.findViewById(R.id.tv_body)
        val advertiserTxt: TextView = adView.findViewById(R.id.tv_secondary)
        val imageView: ImageView = adView.findViewById(R.id.iv_icon)
        val ratingBar: RatingBar = adView.findViewById(R.id.rating_bar)

        // Register the call-to-action view.
        callToActionBtn.let { adView.callToActionView = it }

        // Set other ad assets.
        adView.headlineView = headlineTxt
        advertiserTxt.visibility = View.VISIBLE
        // The advertiser view is registered only when there is a name. A null or empty name
        // becomes "", so the text view shows blank rather than "null".
        if (!TextUtils.isEmpty(advertiser)) {
            adView.advertiserView = advertiserTxt
            advertiser = advertiser ?: ""
        } else {
            advertiser = ""
        }
        headlineTxt.text = headline
        callToActionBtn.text = callToAction

        //If app show rating else show advertising
        if (starRating != null && starRating > 0) {
            advertiserTxt.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.rating = starRating.toFloat()
            adView.starRatingView = ratingBar
        } else {
            advertiserTxt.text = advertiser
            advertiserTxt.visibility = View.VISIBLE
            ratingBar.visibility = View.GONE
        }

        // With no icon, the image view keeps the visibility set in the layout.
        if (icon != null) {
            imageView.visibility = View.VISIBLE
            imageView.setImageDrawable(icon.drawable)

        }
        // tv_body is looked up as nullable, so the body is set and registered only when the layout
        // has that view.
        if (bodyTxt != null) {
            bodyTxt.text = body
            adView.bodyView = bodyTxt
        }

        // Every asset view is assigned before this call, so the ad binds to all of them.
        adView.setNativeAd(nativeAd)
        return adView
    }

    /**
     * Builds a query from the strings read in onCreate. A latitude of "48.85" and a longitude of
     * "2.35" give q=48.85,2.35.
     */
    private fun openGoogleMaps() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://maps.google.com/maps?q=$latitude,$longitude&iwloc=A&hl=es")
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent)

    }

    override fun onBackPressed() {

        super.onBackPressed()
    }

    override fun onDestroy() {
        // The native ad and the tracker's location updates are released with the screen.
        admobNativeAd?.destroy()
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(wifiLocationTrack)
        super.onDestroy()
    }


    /**
     * Runs in GlobalScope, so the lookup is not cancelled when the screen is destroyed and may
     * still write to marqueeTV afterwards.
     */
    inner class GetAddressTask(
        private val context: Context,
        private val marqueeTV: TextView
    ) {

        /**
         * Geocoding runs on the IO dispatcher, and the result is handled back on the main thread,
         * where the TextView may be touched.
         */
        fun executeAsync(vararg params: Double?) {
            GlobalScope.launch(Dispatchers.Main) {
                // The geocoder blocks on the network, so the lookup runs off the main thread.
                val result = withContext(Dispatchers.IO) { getAddressAsync(params) }
                onPostExecute(result)
            }
        }

        /**
         * Asks the Geocoder for at most one address. Returns null when either coordinate is null
         * or the lookup throws IOException.
         */
        private suspend fun getAddressAsync(params: Array<out Double?>): List<Address>? {
            return try {
                val geocoder = Geocoder(context, Locale.getDefault())
                val lat = params[0]
                val lng = params[1]
                if (lat != null && lng != null) {
                    geocoder.getFromLocation(
                        lat,
                        lng,
                        1
                    )
                } else {
                    null
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        private fun onPostExecute(addresses: List<Address>?) {
            // A null or empty list leaves marqueeTV unchanged.
            val address = addresses?.takeIf { it.isNotEmpty() }?.get(0)
            address?.let {
                marqueeTV.text = it.getAddressLine(0)
                // A marquee TextView scrolls only while selected, so selecting it starts long
                // addresses moving.
                marqueeTV.isSelected = true
            }
        }
    }

}
