/*
 * Reads a password length and four character-set switches, builds a random password and opens
 * ActivityShowPaswordTwo with it as the string extra "VALUE_PASSWORD". When the remote-config flag
 * and the consent flag both allow it, the screen also loads an AdMob native ad into a card;
 * otherwise the card is hidden. reqAdmobNativeMedium builds the loader, and its callback passes
 * each ad to populateNativeAdView, which binds the asset views. The current ad is kept in a field
 * so it can be destroyed when a newer one replaces it or when the activity ends.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.db.WifiMyDatabaseHelper
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.RemoteConfigUtils
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase

import java.security.SecureRandom

class WifiActivityPasswordGenarate:AppCompatActivity() {
    private var progressDialog: ProgressDialog? =null
    var passwordTv: TextView? = null
    var copy: ImageView? = null
    var passGenerator:TextView? = null
    var switchCapital: SwitchCompat? = null
    var switchSmall: SwitchCompat? = null
    var switchNumber: SwitchCompat? = null
    var switchSpec: SwitchCompat? = null
    var editText: EditText? = null
    var context: Context? = null
    var db: WifiMyDatabaseHelper? = null
    var back_btn: ImageView? = null
    /**
     * Holds the ad currently on screen, so the load callback and onDestroy can release it.
     */
    private var admobNativeAd: NativeAd? = null
    private var admobNativeAdView: NativeAdView? = null
    var containerCardView: CardView? =null
    private var iv_back: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_generate)
        context = this@WifiActivityPasswordGenarate
        progressDialog = ProgressDialog(context)
        progressDialog?.setTitle("Loading Ad")
        progressDialog?.setMessage("Please wait...")
        containerCardView = this.findViewById(R.id.adContainerPasswordGenerate)
        // Both conditions must hold; if either is false the card is hidden and no ad request is
        // made.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_GENERATE_PASSWORD)
            && WifiSplashWifiActivity.consentAllowed) {
            reqAdmobNativeMedium(containerCardView!!)
        } else {
            containerCardView?.visibility = View.GONE
        }
        editText = findViewById<EditText>(R.id.editText)
        switchCapital = findViewById<SwitchCompat>(R.id.switchCapital)
        switchSmall = findViewById<SwitchCompat>(R.id.switchSmall)
        switchNumber = findViewById<SwitchCompat>(R.id.switchNumber)
        switchSpec = findViewById<SwitchCompat>(R.id.switchSpec)
        iv_back = findViewById<ImageView>(R.id.iv_back)
        passGenerator = findViewById<TextView>(R.id.generatepass)
        iv_back?.setOnClickListener {
            onBackPressed()
        }

        passGenerator?.setOnClickListener {

            try {

                // An empty field shows this toast and never reaches toInt, so an empty string
                // cannot be parsed.
                if (editText?.length() == 0) {
                    Toast.makeText(this,"Please fill the required field",Toast.LENGTH_SHORT).show()
                } else {
                    // toInt throws NumberFormatException for non-digits or values beyond Int range
                    // (e.g. "99999999999"); the catch below logs it and shows the range toast.
                    val lengthPass: Int = editText!!.getText().toString().toInt()

                    // The range is inclusive: 8 and 25 pass, while 7 or 26 fall to the toast in
                    // the else branch.
                    if (lengthPass in 8..25) {
                        val showPasswordIntent = Intent(this, ActivityShowPaswordTwo::class.java)
                        val cap = switchCapital?.isChecked
                        val sm = switchSmall?.isChecked
                        val num = switchNumber?.isChecked
                        val spe = switchSpec?.isChecked

                        // Example: length 10 with capitals and numbers on gives one capital, one
                        // digit, then 8 characters drawn from the 36-character pool of both sets.
                        var pass: String = generateRandomPassword(
                            lengthPass,
                            cap!!,
                            sm!!,
                            num!!,
                            spe!!
                        )

                        // The password travels only in the intent; nothing in this activity keeps
                        // it after startActivity.
                        showPasswordIntent.putExtra("VALUE_PASSWORD", pass)

                        startActivity(showPasswordIntent)

                    } else {
                        Toast.makeText(
                            context,
                            "Please Enter length between 8 to 25",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                Toast.makeText(context, "Please Enter length between 8 to 25", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows the container before the request, so the card takes up space even while the ad is
     * loading.
     */
    fun reqAdmobNativeMedium(container: CardView) {

        container.visibility = View.VISIBLE
        val builder = AdLoader.Builder(this, resources.getString(R.string.native_ad))
        // Any earlier ad is destroyed before the new one is stored, so only one ad is held at a
        // time.
        builder.forNativeAd { nativeAd ->
            if (admobNativeAd != null) {
                admobNativeAd!!.destroy()
                admobNativeAd = null
            }
            admobNativeAd = nativeAd
            admobNativeAdView = populateNativeAdView(nativeAd)
            // Clearing the card first keeps a second ad from stacking under the first.
            container.removeAllViews()
            container.addView(admobNativeAdView)
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.d("AD_ON_FAIL", "onAdFailedToLoad: FailedAd")
            }
        }).withNativeAdOptions(
            NativeAdOptions.Builder()
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)
                .build()
        )
        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Inflates the ad layout, fills it from the ad's assets and registers the views with the
     * NativeAdView before setNativeAd attaches the ad.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val nativeAdView =
            inflater.inflate(R.layout.native_ad_intro, null) as NativeAdView

        var advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val callToAction = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon


        val cta = nativeAdView.findViewById<Button>(R.id.btn_cta)
        val headlineView = nativeAdView.findViewById<TextView>(R.id.tv_primary)
        val secondaryView = nativeAdView.findViewById<TextView>(R.id.tv_secondary)
        val tv_body = nativeAdView.findViewById<TextView>(R.id.tv_body)
        val adIcon = nativeAdView.findViewById<ImageView>(R.id.iv_icon)
        val ratingBar = nativeAdView.findViewById<RatingBar>(R.id.rating_bar)

        // Registering the headline and button lets the SDK treat taps on them as ad clicks.
        nativeAdView.callToActionView = cta
        nativeAdView.headlineView = headlineView

        secondaryView.visibility = View.VISIBLE
        // The secondary view is registered as the advertiser view only when advertiser text
        // exists; otherwise advertiser becomes an empty string for the fallback branch below.
        if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.advertiserView = secondaryView
            advertiser = advertiser ?: ""
        } else {
            advertiser = ""
        }

        headlineView.text = headline
        cta.text = callToAction


        // A positive rating takes the secondary slot: 4.5 shows the bar and hides the advertiser
        // text, while a null or 0 rating shows the advertiser text and hides the bar.
        if (starRating != null && starRating > 0) {
            secondaryView.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.rating = starRating.toFloat()
            nativeAdView.starRatingView = ratingBar
        } else {
            secondaryView.text = advertiser
            secondaryView.visibility = View.VISIBLE
            ratingBar.visibility = View.GONE
        }
        // With no icon, the image view keeps whatever visibility the layout gives it.
        if (icon != null) {
            adIcon.visibility = View.VISIBLE
            adIcon.setImageDrawable(icon.drawable)
        }
        if (tv_body != null) {
            tv_body.text = body
            nativeAdView.bodyView = tv_body
        }
        // Called after every view is assigned, so the SDK sees the full set of registered views.
        nativeAdView.setNativeAd(nativeAd)
        return nativeAdView
    }
      override fun onBackPressed() {
          super.onBackPressed()
    }

    override fun onDestroy() {
        // The loaded native ad is released with the screen.
        admobNativeAd?.destroy()
        super.onDestroy()
    }

    companion object {
            // One character from each selected set first, then the rest from all selected sets.
            private fun generateRandomPassword(
                max_length: Int,
                upperCase: Boolean,
                lowerCase: Boolean,
                numbers: Boolean,
                specialCharacters: Boolean
            ): String {
                // SecureRandom picks both the guaranteed characters and every filler character.
                val random = SecureRandom()
                val builder = StringBuilder(max_length)
                val ALPHA_CAPS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                val ALPHA_SMALL = "abcdefghijklmnopqrstuvwxyz"
                val NUMERIC = "0123456789"
                val SPECIAL_CHARS = "!@#$%^&*()_-+=<>?/{}~|"
                // The pool grows with each selected set, so filler characters can come from any
                // set that is on.
                var dataForRandomString = ""
                if (upperCase) {
                    dataForRandomString += ALPHA_CAPS
                    builder.append(ALPHA_CAPS[random.nextInt(ALPHA_CAPS.length)])
                }
                if (lowerCase) {
                    dataForRandomString += ALPHA_SMALL
                    builder.append(ALPHA_SMALL[random.nextInt(ALPHA_SMALL.length)])
                }
                if (numbers) {
                    dataForRandomString += NUMERIC
                    builder.append(NUMERIC[random.nextInt(NUMERIC.length)])
                }
                if (specialCharacters) {
                    dataForRandomString += SPECIAL_CHARS
                    builder.append(SPECIAL_CHARS[random.nextInt(SPECIAL_CHARS.length)])
                }
                // This branch makes sure the pool is never empty before the loop calls nextInt on
                // its length.
                if (!upperCase && !lowerCase && !numbers && !specialCharacters) {
                    dataForRandomString += ALPHA_CAPS
                    builder.append(ALPHA_CAPS[random.nextInt(ALPHA_CAPS.length)])
                    // enabling only alpha caps if all entry variables are set to false by user.
                }
                // The loop starts at the count of guaranteed characters. With all four sets on and
                // length 8, it adds 4 characters from an 84-character pool (26+26+10+22). If
                // max_length were smaller than that count, the loop would not run and the result
                // would be longer than asked. The guaranteed characters stay at the front in set
                // order, since nothing shuffles the builder.
                for (i in builder.length until max_length) {
                    val randomChar: Char =
                        dataForRandomString.get(random.nextInt(dataForRandomString.length))
                    builder.append(randomChar)
                }
                return builder.toString()
            }
    }

}
