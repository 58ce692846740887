/*
 * Shows a language picker in which checking a radio button switches the app locale through
 * WifiLanguageManager and marks the choice in WifiPrefManager. The confirm button then either
 * opens SettingActivity or saves "is_language_accepted" to the "MyPref" preferences and goes on to
 * the intro slides, depending on the companion flag fromsettingstoLanguage. A native ad is
 * requested into a card only when remote config enables NATIVE_LANGUAGES and splash consent was
 * given; otherwise the card is hidden. The loaded ad is kept in a field so a newer load destroys
 * the older one, and onDestroy releases it.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.cardview.widget.CardView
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
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiLanguageManager
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiPrefManager

/**
 * The lateinit radio-button references are filled by initiliazView during onCreate, so reading
 * them before that call throws.
 */
class WifiActivityLanguage : AppCompatActivity() {
    var context: Context? = null
    private lateinit var btnEng: AppCompatRadioButton
    private lateinit var btnArabic: AppCompatRadioButton
    private lateinit var btnChina: AppCompatRadioButton
    private lateinit var btnFrench: AppCompatRadioButton
    private lateinit var btnGerman: AppCompatRadioButton
    private lateinit var btnIndonesian: AppCompatRadioButton
    private lateinit var btnItalian: AppCompatRadioButton
    private lateinit var btnPolish: AppCompatRadioButton
    private lateinit var btnPortuguese: AppCompatRadioButton
    private lateinit var btnRussian: AppCompatRadioButton
    private lateinit var btnSpanish: AppCompatRadioButton
    private var wifiPrefManager: WifiPrefManager? = null
    var containerCardView: CardView? = null
    lateinit var preference: SharedPreferences
    var btnSelectlanguage: Button? = null
    private var radiogroup: RadioGroup? = null
    private var isFromHome = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        context = this
        preference = getSharedPreferences("MyPref", MODE_PRIVATE)
        // The flag defaults to false when the extra is absent or there is no intent.
        if (intent != null) isFromHome = intent.getBooleanExtra("is_from_home", false)
        wifiPrefManager = WifiPrefManager(this)
        // These fields are declared lower in the class; that is fine because they are only
        // assigned here, at run time.
        nativeCardView = findViewById(R.id.cv_native_add)
        shimmerFrameLayout = findViewById(R.id.shimmer_layout)
        initiliazView()
        radiogroup = findViewById(R.id.radio_group)
        btnSelectlanguage = findViewById(R.id.btnSelectLanguage)
        containerCardView = findViewById(R.id.adContainerLanguages)
        // Both the remote-config switch and the consent flag must be true; the forced unwrap
        // throws if the layout has no adContainerLanguages view.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_LANGUAGES) && WifiSplashWifiActivity.consentAllowed) {
            reqAdmobNativeMedium(containerCardView!!)
        } else {
            if (containerCardView != null) {
                containerCardView!!.visibility = View.GONE
            }
        }
        // moveToNextActivity may call finish(), but finish() does not stop this block, so
        // setLanguage still runs afterwards.
        btnSelectlanguage?.setOnClickListener {
            moveToNextActivity(true)
            setLanguage(true)
        }

        // Each known button id marks a language as selected and then applies its locale code; any
        // other id is ignored. "in" is the older code that Java's Locale uses for Indonesian.
        radiogroup!!.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            if (checkedId == R.id.acLanguage_btnEnglish) {
                setLanguage(true)
                setNewLocal("en")
            } else if (checkedId == R.id.acLanguage_btnArabic) {
                setLanguage(true)
                setNewLocal("ar")
            } else if (checkedId == R.id.acLanguage_btnChina) {
                setLanguage(true)
                setNewLocal("zh")
            } else if (checkedId == R.id.acLanguage_btnFrance) {
                setLanguage(true)
                setNewLocal("fr")
            } else if (checkedId == R.id.acLanguage_btnGerman) {
                setLanguage(true)
                setNewLocal("de")
            } else if (checkedId == R.id.acLanguage_btnIndonesian) {
                setLanguage(true)
                setNewLocal("in")
            } else if (checkedId == R.id.acLanguage_btnItalian) {
                setLanguage(true)
                setNewLocal("it")
            } else if (checkedId == R.id.acLanguage_btnPolish) {
                setLanguage(true)
                setNewLocal("pl")
            } else if (checkedId == R.id.acLanguage_btnPortuguese) {
                setLanguage(true)
                setNewLocal("pt")
            } else if (checkedId == R.id.acLanguage_btnRussian) {
                setLanguage(true)
                setNewLocal("ru")
            } else if (checkedId == R.id.acLanguage_btnSpanish) {
                setLanguage(true)
                setNewLocal("es")
            }
        }
    }

    private fun initiliazView() {
        btnEng = findViewById(R.id.acLanguage_btnEnglish)
        btnArabic = findViewById(R.id.acLanguage_btnArabic)
        btnChina = findViewById(R.id.acLanguage_btnChina)
        btnFrench = findViewById(R.id.acLanguage_btnFrance)
        btnGerman = findViewById(R.id.acLanguage_btnGerman)
        btnIndonesian = findViewById(R.id.acLanguage_btnIndonesian)
        btnItalian = findViewById(R.id.acLanguage_btnItalian)
        btnPolish = findViewById(R.id.acLanguage_btnPolish)
        btnPortuguese = findViewById(R.id.acLanguage_btnPortuguese)
        btnRussian = findViewById(R.id.acLanguage_btnRussian)
        btnSpanish = findViewById(R.id.acLanguage_btnSpanish)
    }

    /**
     * The container is made visible before the request. On success it is emptied and filled with
     * the new ad view. On failure the error is only logged, so the card stays visible with
     * whatever it already held.
     */
    fun reqAdmobNativeMedium(container: CardView) {
        container.visibility = View.VISIBLE
        val adLoader = AdLoader.Builder(this, resources.getString(R.string.native_ad)).forNativeAd { nativeAd: NativeAd ->
                    if (admobNativeAd != null) {
                        admobNativeAd!!.destroy()
                        admobNativeAd = null
                    }
                    admobNativeAd = nativeAd
                    admobNativeAdView = populateNativeAdView(nativeAd)
                    container.removeAllViews()
                    container.addView(admobNativeAdView)
                }.withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        Log.d("AD_ON_FAIL", "onAdFailedToLoad: FailedAd")
                    }
                }).withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT).build()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Builds the ad view from the layout, fills its text, rating and icon from the ad's assets and
     * registers the asset views with the ad. Inflating with a null parent leaves layout params to
     * the later addView call.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(R.layout.native_ad_langiage, null) as NativeAdView

        var advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon
        val adCallToAction = adView.findViewById<Button>(R.id.btn_cta)
        val adHeadline = adView.findViewById<TextView>(R.id.tv_primary)
        val adAdvertiser = adView.findViewById<TextView>(R.id.tv_secondary)
        val adBody = adView.findViewById<TextView>(R.id.tv_body)
        val adIcon = adView.findViewById<ImageView>(R.id.iv_icon)
        val adRating = adView.findViewById<RatingBar>(R.id.rating_bar)
        adView.callToActionView = adCallToAction
        adView.headlineView = adHeadline
        adAdvertiser.setVisibility(View.VISIBLE)
        // The advertiser view is registered only for a non-empty advertiser; a null or empty value
        // becomes "", so the fallback branch below shows blank text.
        if (!TextUtils.isEmpty(advertiser)) {
            adView.advertiserView = adAdvertiser
            if (advertiser == null) {
                advertiser = ""
            }
        } else {
            advertiser = ""
        }
        adHeadline.text = headline
        adCallToAction.text = cta
        // A positive star rating replaces the advertiser line
        if (starRating != null && starRating > 0) {
            // For example, a rating of 4.5 shows 4.5 stars and hides the advertiser. A null or 0
            // rating shows the advertiser line and hides the bar.
            adAdvertiser.visibility = View.GONE
            adRating.visibility = View.VISIBLE
            adRating.rating = starRating.toFloat()
            adView.starRatingView = adRating
        } else {
            adAdvertiser.text = advertiser
            adAdvertiser.visibility = View.VISIBLE
            adRating.visibility = View.GONE
        }
        // With no icon, the image view keeps its layout visibility, and it is never registered as
        // the ad's icon view.
        if (icon != null) {
            adIcon.visibility = View.VISIBLE
            adIcon.setImageDrawable(icon.drawable)
        }
        // The body is only bound and registered when the layout actually contains tv_body.
        if (adBody != null) {
            adBody.text = body
            adView.bodyView = adBody
        }

        // This is called after every asset view is registered, so the ads SDK can attach
        // impression and click handling to them.
        adView.setNativeAd(nativeAd)
        return adView
    }

    /**
     * Holds the most recent ad and its view; reqAdmobNativeMedium replaces both, and onDestroy
     * releases the ad.
     */
    private var admobNativeAdView: NativeAdView? = null
    private var admobNativeAd: NativeAd? = null
    private var nativeCardView: MaterialCardView? = null
    private var shimmerFrameLayout: ShimmerFrameLayout? = null
    /**
     * Coming from settings, this only starts SettingActivity and neither saves anything nor
     * finishes. Otherwise it stores the flag and always finishes, but it opens the intro slides
     * only when the flag is true; the shown button passes true.
     */
    fun moveToNextActivity(isDenyOrAccept: Boolean) {
        if (fromsettingstoLanguage) {
            startActivity(Intent(this, SettingActivity::class.java))
        } else {
            val editor = preference.edit()
            editor.putBoolean("is_language_accepted", isDenyOrAccept)
            editor.apply()
            editor.commit()
            if (isDenyOrAccept) {
                startActivity(Intent(this, WifiActivityIntroSlides::class.java))
            }
            finish()
        }
    }

    /**
     * Keeps the default back behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The loaded native ad is released with the screen.
        admobNativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * Depends on wifiPrefManager, which is created in onCreate; calling this earlier throws.
     */
    private fun setLanguage(isSelected: Boolean) {
        wifiPrefManager!!.setLanguageSelected(isSelected)
    }

    /**
     * context is this activity, set in onCreate, so the locale change is applied with the activity
     * as its context.
     */
    private fun setNewLocal(language: String) {
        Log.e("*", "setNewLocal")
        WifiLanguageManager.setNewLocale(context!!, language)
    }

    /**
     * These flags are shared by all instances of the screen and are readable from other classes.
     * They last until the process ends and are not saved.
     */
    companion object {
        var flag_lang: Boolean = false
        var fromsettingstoLanguage: Boolean = false
    }
}
