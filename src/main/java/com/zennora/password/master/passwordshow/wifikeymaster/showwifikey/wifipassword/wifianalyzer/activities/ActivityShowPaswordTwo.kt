/*
 * Shows a password passed in through the launching intent and lets the user copy it to the
 * clipboard or save it under a title in the local database. It can also show a native ad. onCreate
 * reads the password, wires the back, copy and save handlers, and requests an ad only when a
 * remote flag and consent both allow it. The ad loader callback builds the ad view with
 * populateNativeAdView and keeps the ad in admobNativeAd, which is destroyed when a newer ad
 * arrives and in onDestroy. Saving goes through DialogPasswordTitle, which writes the entry,
 * clears generatedpassword and opens the saved-passwords screen.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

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

class ActivityShowPaswordTwo : AppCompatActivity() {

    /**
     * Keeps the ad currently on screen so it can be destroyed when it is replaced or when the
     * activity ends.
     */
    private var admobNativeAd: NativeAd? = null
    private var admobNativeAdView: NativeAdView? = null
    var tvShowPassword: TextView? = null
    var clipboardManager: ClipboardManager? = null
    /**
     * Null if the intent carries no "VALUE_PASSWORD" extra. It is set to "" after a successful
     * save, so a later save click shows the toast instead of the dialog.
     */
    var generatedpassword: String? = null
    var copy: ConstraintLayout? = null
    var db: WifiMyDatabaseHelper? = null
    var save: ConstraintLayout? = null
    var backBtn: ImageView? = null
    var containerCardView: CardView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_pasword_two)

        tvShowPassword = findViewById<TextView>(R.id.passwordTv)
        db = WifiMyDatabaseHelper(this)
        copy = findViewById<ConstraintLayout>(R.id.copyText)
        save = findViewById<ConstraintLayout>(R.id.save_pass)
        backBtn = findViewById<ImageView>(R.id.iv_back)
        backBtn?.setOnClickListener {
            onBackPressed()
        }

        containerCardView =
            findViewById<CardView>(R.id.adContainerPasswordGenerateTwo)

        generatedpassword = intent.getStringExtra("VALUE_PASSWORD")
        Log.d("GET_PASSWORD", "onCreate")
        tvShowPassword?.setText(generatedpassword)


        // get value copied
        copy?.setOnClickListener {
            // The service is looked up on every click, and the !! below depends on this
            // assignment.
            clipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val clipData: ClipData =
                ClipData.newPlainText("key", generatedpassword)
            clipboardManager!!.setPrimaryClip(clipData)
            Toast.makeText(applicationContext, "Copied", Toast.LENGTH_SHORT).show()
        }


        // An ad is requested only when the remote flag for this screen and consent are both set.
        // Otherwise the card is hidden so it leaves no empty space.
        if (WifiActivityBase.isAdEnabled.isAdEnable(RemoteConfigUtils.NATIVE_GENERATED_TWO)
            && WifiSplashWifiActivity.consentAllowed
        ) {
            // The !! throws if the layout has no view with this id.
            reqAdmobNativeMedium(containerCardView!!)

        } else {
            containerCardView?.visibility = View.GONE
        }


        save?.setOnClickListener {
            // TextUtils.isEmpty treats null and "" alike, so this branch covers both a missing
            // extra and a password already saved.
            if (!TextUtils.isEmpty(generatedpassword)) {
                DialogPasswordTitle()
            } else {
                Toast.makeText(this, "Please first Generate password", Toast.LENGTH_SHORT).show()
            }

        }


    }

    fun reqAdmobNativeMedium(container: CardView) {
        // The card is shown before the load finishes. If the load fails, the listener only logs,
        // so the card stays visible and empty.
        container.visibility = View.VISIBLE


        val builder: AdLoader.Builder =
            AdLoader.Builder(this, resources.getString(R.string.native_ad))

        // Each ad that is delivered replaces the previous one: the old ad is destroyed, then the
        // card's views are swapped for the new ad view.
        builder.forNativeAd { nativeAd ->

            if (admobNativeAd != null) {
                admobNativeAd?.destroy()
                admobNativeAd = null
            }
            admobNativeAd = nativeAd
            admobNativeAdView = populateNativeAdView(nativeAd)
            // Clearing the card first keeps exactly one ad view inside it.
            container.removeAllViews()
            container.addView(admobNativeAdView)

        }

        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.d("AD_ON_FAIL", "onAdFailedToLoad: FailedAd")

            }
        })

        builder.withNativeAdOptions(
            NativeAdOptions.Builder()
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)

                .build()
        )

        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())

    }

    /**
     * Inflates native_ad_intro and binds the ad's assets to it. The headline and call-to-action
     * views are always registered, while the advertiser, rating and body views are registered only
     * when their asset or view is present.
     */
    private fun populateNativeAdView(nativeAd: NativeAd): NativeAdView {

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val adView = inflater.inflate(R.layout.native_ad_intro, null) as NativeAdView

        val advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val rating = nativeAd.starRating
        val icon = nativeAd.icon
        val callToAction = adView.findViewById<Button>(R.id.btn_cta)
        val tvPrimary = adView.findViewById<TextView>(R.id.tv_primary)
        val tvSecondary = adView.findViewById<TextView>(R.id.tv_secondary)
        val tvBody = adView.findViewById<TextView>(R.id.tv_body)
        val ivIcon = adView.findViewById<ImageView>(R.id.iv_icon)
        val ratingBar = adView.findViewById<RatingBar>(R.id.rating_bar)

        adView.callToActionView = callToAction
        adView.headlineView = tvPrimary
        tvSecondary.visibility = View.VISIBLE

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        var secondaryText: String? = ""
        if (!TextUtils.isEmpty(advertiser)) {
            secondaryText = advertiser ?: ""
            adView.advertiserView = tvSecondary
        }

        tvPrimary.text = headline
        callToAction.text = cta

        // Set the secondary view to be the star rating if available.
        if (rating != null && rating > 0) {
            tvSecondary.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.rating = rating.toFloat()
            adView.starRatingView = ratingBar
        } else {
            tvSecondary.text = secondaryText
            tvSecondary.visibility = View.VISIBLE
            ratingBar.visibility = View.GONE
        }

        // Without an icon, ivIcon keeps whatever visibility the layout gives it.
        if (icon != null) {
            ivIcon.visibility = View.VISIBLE
            ivIcon.setImageDrawable(icon.drawable)
        }

        // findViewById returns null if the layout lacks tv_body, and then no body view is
        // registered.
        if (tvBody != null) {
            tvBody.text = body
            adView.bodyView = tvBody
        }
        // Called after every asset view is registered on adView.
        adView.setNativeAd(nativeAd)
        return adView
    }


    /**
     * Opens a dialog that asks for a title. Nothing is saved unless the title is non-empty and
     * generatedpassword is not null.
     */
    private fun DialogPasswordTitle() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.password_title_dialog)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The transparent window background lets the dialog layout's own background and shape show
        // through.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val saveBtn = dialog.findViewById<Button>(R.id.saveBtn)
        val editText = dialog.findViewById<EditText>(R.id.editText)


        // With an empty title, the click does nothing and the dialog stays open.
        saveBtn.setOnClickListener { view ->
            if (generatedpassword != null && !TextUtils.isEmpty(editText.text)) {
                // The entry is stored with the typed title, the password, the current time in
                // milliseconds as a string, and the helper instance itself as the last argument.
                db!!.savePassword(
                    editText.text.toString(),
                    generatedpassword!!,
                    "" + System.currentTimeMillis(),
                    db!!
                )

                // Clearing the password makes the save button refuse to store the same value
                // again.
                generatedpassword = ""
                dialog.dismiss()

                // The dialog is dismissed before this screen opens the saved-passwords list.
                val intent = Intent(this, WifiActivitySavedPassword::class.java)
                startActivity(intent)

            }
        }

        dialog.show()
    }

    override fun onDestroy() {
        // The loaded native ad is released with the screen.
        admobNativeAd?.destroy()
        super.onDestroy()
    }
}
