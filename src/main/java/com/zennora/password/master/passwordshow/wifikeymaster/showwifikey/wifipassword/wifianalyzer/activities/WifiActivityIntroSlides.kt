/*
 * Shows a three-page intro carousel with dot indicators and a next button, and can show a native
 * ad in a card. The ViewPager's adapter inflates one layout per page from `layouts`, and each page
 * change redraws the dots. Pressing next on the last page saves `is_intro_seen` in the "MyPref"
 * preferences, opens Home or Settings and finishes. An ad is requested only when there is
 * internet, consent and the remote-config flag. The loaded ad is kept in a field so it can be
 * destroyed when it is replaced or when the screen is destroyed.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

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
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiPrefManager

class WifiActivityIntroSlides : AppCompatActivity() {
    companion object {
        /**
         * This is process-wide static state shared by every instance. moveToNextActivity reads it
         * to choose Settings over Home and then resets it to false.
         */
        var fromsettingstoIntro = false
    }

    private lateinit var preference: SharedPreferences
    private lateinit var wifiPrefManager: WifiPrefManager
    private var viewPager: ViewPager? = null
    private var dotsLayout: LinearLayout? = null
    var dots: Array<TextView?>? = null
    /**
     * Holds layout resource IDs, one per page, in page order. It is null until onCreate assigns
     * it, and the adapter and addBottomDots both dereference it with `!!`.
     */
    var layouts: IntArray? = null
    private var btnNext: ImageView? = null
    private var myViewPagerAdapter: MyViewPagerAdapter? = null
    var containerCardView: CardView? = null
    private var isFromHome = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_slides)
        preference = getSharedPreferences("MyPref", MODE_PRIVATE)
        wifiPrefManager = WifiPrefManager(this@WifiActivityIntroSlides)
        containerCardView = findViewById<CardView>(R.id.adContainerIntroSlides)
        viewPager = findViewById<ViewPager>(R.id.view_pager)
        dotsLayout = findViewById<LinearLayout>(R.id.layoutDots)

        // All three checks must pass before an ad is requested: internet, consent from the splash
        // screen, and the NATIVE_INTRO flag. If any one fails, the card is hidden so no empty
        // space is shown.
        val isAds: Boolean = WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_INTRO)
        if (WifiActivityBase.isAdEnabled.isInternetConnected(this@WifiActivityIntroSlides)) {
            if (WifiSplashWifiActivity.consentAllowed) {
                if (isAds) {
                    reqAdmobNativeMedium(containerCardView!!)
                } else {
                    if (containerCardView != null) containerCardView!!.setVisibility(View.GONE)
                }
            } else {
                if (containerCardView != null) containerCardView!!.setVisibility(View.GONE)
            }
        } else {
            if (containerCardView != null) containerCardView!!.setVisibility(View.GONE)
        }
        if (intent != null) {
            // The extra defaults to false when it is absent.
            isFromHome = intent.getBooleanExtra("is_from_home", false)
        }
        btnNext = findViewById<ImageView>(R.id.btn_next)
        // This assignment must come before addBottomDots(0) and before the adapter is attached,
        // because both read `layouts` through `!!`.
        layouts =
            intArrayOf(R.layout.intro_slide1, R.layout.intro_slide2, R.layout.intro_slide3)
        addBottomDots(0)
        myViewPagerAdapter = MyViewPagerAdapter()
        viewPager!!.adapter = myViewPagerAdapter
        viewPager!!.addOnPageChangeListener(viewPagerPageChangeListener)
        btnNext!!.setOnClickListener { view->

        val current = getItem(+1)
        if (current < layouts!!.size) {
            // move to next screen
            viewPager!!.currentItem = current
        } else {
            moveToNextActivity(true)
        }

    }
}

    /**
     * Each page is a plain inflated View, and that View doubles as the key object the pager
     * tracks.
     */
    inner class MyViewPagerAdapter : PagerAdapter() {
        private var layoutInflater: LayoutInflater? = null
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The view is inflated with attachToRoot false and then added by hand. The ViewPager
            // protocol expects this, and the same View must be returned so isViewFromObject can
            // match it.
            val view = layoutInflater!!.inflate(layouts!![position], container, false)
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return layouts!!.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Identity comparison works because instantiateItem returns the very view it added.
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            // This removes exactly the view instantiateItem added, so the pager keeps only the
            // pages near the current one attached.
            container.removeView(view)
        }


    }

    var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // The dots are rebuilt for every selection, whether it comes from a swipe or from the
            // next button.
            addBottomDots(position)

        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Clears the dot row and recreates one "•" TextView per page, all in the inactive color, then
     * recolors the current page's dot. Both color arrays are indexed by the page, so each needs an
     * entry at every page index or getIntArray lookups throw.
     */
    private fun addBottomDots(currentPage: Int) {
        dots = arrayOfNulls(layouts!!.size)
        val colorsActive = resources.getIntArray(R.array.array_dot_active)
        val colorsInactive =
            resources.getIntArray(R.array.array_dot_inactive)
        dotsLayout!!.removeAllViews()
        for (i in dots!!.indices) {
            dots!![i] = TextView(this)
            dots!![i]!!.text = Html.fromHtml("&#8226;")
            dots!![i]!!.textSize = 35f
            dots!![i]!!.setTextColor(colorsInactive[currentPage])
            dotsLayout!!.addView(dots!![i])
        }
        // The size guard keeps an empty `layouts` array from indexing into an empty dot array.
        if (dots!!.size > 0) dots!![currentPage]!!.setTextColor(colorsActive[currentPage])
    }

    private fun getItem(i: Int): Int {
        // An argument of +1 yields the next page index. That index can exceed the last page, and
        // the caller checks it.
        return viewPager!!.currentItem + i
    }

    /**
     * The preference stores the argument. The only call here passes true, so this marks the intro
     * as seen, opens Home (or Settings, when opened from there) and finishes.
     */
    private fun moveToNextActivity(isDenyOrAccept: Boolean) {
        // When the flag is set, SettingActivity is started instead of Home, and the flag is
        // cleared so a later intro from Home ends on Home again.
        if (fromsettingstoIntro) {
            val settingsIntent = Intent(this@WifiActivityIntroSlides, SettingActivity::class.java)
            startActivity(settingsIntent)
        }
        val editor = preference.edit()
        // Stores whatever flag was passed, under the `is_intro_seen` key.
        editor.putBoolean("is_intro_seen", isDenyOrAccept)
        editor.apply()
        editor.commit()
        val intent = Intent()
        // Home opens only when the flag is true and the intro was not reached from Settings.
        // Otherwise only Settings, started above, or nothing is opened before finish.
        if (isDenyOrAccept && !fromsettingstoIntro) {
            intent.setClass(this@WifiActivityIntroSlides, WifiActivityHome::class.java)
            startActivity(intent)
        }
        fromsettingstoIntro = false
        finish()
    }

    /**
     * Holds the currently shown native ad so it can be destroyed when it is replaced or in
     * onDestroy.
     */
    private var admobNativeAd: NativeAd? = null
    private var admobNativeAdView: NativeAdView? = null

    override fun onDestroy() {
        // The loaded native ad is released with the screen.
        admobNativeAd?.destroy()
        super.onDestroy()
    }


    fun reqAdmobNativeMedium(container: CardView) {
        // The card is made visible before the request. A failed load is only logged and does not
        // change the card's visibility.
        container.setVisibility(View.VISIBLE)

        val adLoader = AdLoader.Builder(this, resources.getString(R.string.native_ad))
            .forNativeAd { nativeAd ->
                if (admobNativeAd != null) {
                    admobNativeAd?.destroy()
                    admobNativeAd = null
                }

                admobNativeAd = nativeAd
                admobNativeAdView = populateNativeAdView(nativeAd)
                // The card is cleared first so that repeated loads do not stack ad views.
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
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build()
            )
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates the ad layout and fills in the headline and call to action. It then chooses between
     * the star rating and the advertiser text, adds the icon and body when present, and binds the
     * ad last.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView: NativeAdView = inflater.inflate(R.layout.native_ad_langiage, null) as NativeAdView
        var advertiser: String? = nativeAd.getAdvertiser()
        val headline: String? = nativeAd.getHeadline()
        val body: String? = nativeAd.getBody()
        val call_to_action: String? = nativeAd.getCallToAction()
        val rating: Double? = nativeAd.getStarRating()
        val icon: NativeAd.Image? = nativeAd.getIcon()

        val callToActionView =
            adView.findViewById<Button>(R.id.btn_cta)
        val headlineView =
            adView.findViewById<TextView>(R.id.tv_primary)
        val advertiserView =
            adView.findViewById<TextView>(R.id.tv_secondary)
        val ratingBar =
            adView.findViewById<RatingBar>(R.id.rating_bar)
        val iconView = adView.findViewById<ImageView>(R.id.iv_icon)

        val bodyView =
            adView.findViewById<TextView>(R.id.tv_body)

        //Sets the ad view's native views.
        adView.setCallToActionView(callToActionView)
        adView.setHeadlineView(headlineView)

        // Some assets aren't guaranteed, however, so we check if they're
        // present in the ad before assigning it to the NativeAdView and
        // displaying it to the user.
        advertiserView.setVisibility(View.VISIBLE)
        if (!TextUtils.isEmpty(advertiser)) {
            // The advertiser view is registered with the NativeAdView only when the ad actually
            // has advertiser text. A missing value is turned into "".
            adView.setAdvertiserView(advertiserView)
            advertiser = advertiser ?: ""
        } else {
            advertiser = ""
        }

        headlineView.setText(headline)
        callToActionView.setText(call_to_action)
        // The rating and the advertiser text share the slot. A rating of 4.5 hides the advertiser
        // text and shows 4.5 stars. A null or 0 rating shows the advertiser text instead, which
        // may be empty.
        if (rating != null && rating > 0) {
            advertiserView.setVisibility(View.GONE)
            ratingBar.setVisibility(View.VISIBLE)
            ratingBar.setRating(rating.toFloat())
            adView.setStarRatingView(ratingBar)
        } else {
            advertiserView.setText(advertiser)
            advertiserView.setVisibility(View.VISIBLE)
            ratingBar.setVisibility(View.GONE)
        }

        // With no icon, the icon view keeps whatever visibility the layout gives it.
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE)
            iconView.setImageDrawable(icon.getDrawable())
        }


        // The body is set and registered only if the layout contains the tv_body view.
        if (bodyView != null) {
            bodyView.text = body
            adView.setBodyView(bodyView)
        }

        // The ad is bound after all asset views are registered, so clicks and impressions are
        // tracked on the views set above.
        adView.setNativeAd(nativeAd)
        return adView
    }


}
