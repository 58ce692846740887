/*
 * Settings screen that connects each card in activity_setting to one destination. The destinations
 * are other screens of the app, the system tethering and Bluetooth pages, the store listing, or a
 * plain-text share sheet. All wiring happens once in onCreate through click listeners, and the
 * share card calls shareApp. Screens inside the app are opened with an explicit intent followed by
 * finish(), so this activity leaves the back stack. System pages and the store open on top of it.
 * It writes the shared static flag AppOpenManager.isShowingAd: false when created, true before
 * each system settings launch.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.play.core.appupdate.AppUpdateManager
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager

class SettingActivity : AppCompatActivity (){
    private var cvLanguage: ConstraintLayout? = null
    private var cvPrivacy: ConstraintLayout? = null
    private var cv_share: ConstraintLayout? = null
    private var cvTutorial: ConstraintLayout? = null
    private var back: ImageView? = null
    private var app_update_card: ConstraintLayout? = null
    private var wifiHotSpotCard: ConstraintLayout? = null
    private var bluetoothCard: ConstraintLayout? = null

    private var variance: CardView? = null
    private var appUpdateManager: AppUpdateManager? = null

    /**
     * Request code sent with the Bluetooth permission request, so the result comes back tagged
     * with 345.
     */
    var REQUEST_CODE_BLUETOOTH = 345

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setting)

        // Views stay nullable and each listener is attached with ?., so a layout without one of
        // these ids leaves that card inert instead of crashing.
        cvLanguage = findViewById(R.id.mcv_lang)
        cvPrivacy = findViewById(R.id.mcv_privacy_policy)
        cv_share = findViewById(R.id.mcv_share)
        wifiHotSpotCard = findViewById(R.id.wifiHotSpotCard)
        bluetoothCard = findViewById(R.id.bluetoothCard)
        app_update_card = findViewById(R.id.app_update_card)
        cvTutorial = findViewById(R.id.mcv_update_now)
        back = findViewById(R.id.back_btn)
        AppOpenManager.isShowingAd = false

        // Back starts a fresh WifiActivityHome and finishes this activity instead of popping the
        // back stack.
        back?.setOnClickListener(View.OnClickListener { v: View? ->
            val intent: Intent = Intent(this@SettingActivity, WifiActivityHome::class.java)
            startActivity(intent)
            finish()
        })

        cvLanguage?.setOnClickListener(View.OnClickListener { v: View? ->
            WifiActivityLanguage.fromsettingstoLanguage = true
            startActivity(
                Intent(
                    this, WifiActivityLanguage::class.java
                )
            )
            finish()
        })

        cvPrivacy?.setOnClickListener(View.OnClickListener { v: View? ->
            startActivity(Intent(this, WifiActivityPrivacyPolicy::class.java))
            finish()
        })

        cv_share?.setOnClickListener(View.OnClickListener {v: View? ->
            shareApp(this)
        })

        cvTutorial?.setOnClickListener(View.OnClickListener { v: View? ->
            WifiActivityIntroSlides.fromsettingstoIntro = true
            startActivity(Intent(this, WifiActivityIntroSlides::class.java))
            finish()
        })

        wifiHotSpotCard?.setOnClickListener(View.OnClickListener { v: View? ->
                AppOpenManager.isShowingAd = true
                try {
                    // Explicit component in the system settings package. If a device lacks that
                    // activity, the ActivityNotFoundException is only logged, so the tap shows
                    // nothing. NEW_TASK starts it in its own task.
                    val wifiEnabler = Intent(Intent.ACTION_MAIN, null)
                    wifiEnabler.addCategory(Intent.CATEGORY_LAUNCHER)
                    wifiEnabler.component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.TetherSettings"
                    )
                    wifiEnabler.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(wifiEnabler)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
        })


        bluetoothCard?.setOnClickListener(View.OnClickListener { v: View? ->
                AppOpenManager.isShowingAd = true
                try {
                    // The permission check comes first and the hardware check second. Without the
                    // permission, this tap only shows the prompt and never opens settings
                    // afterward, so the user must tap again. On a device without Bluetooth, a
                    // toast replaces the settings page.
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)
                        == PackageManager.PERMISSION_GRANTED){
                        if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                        } else {
                            Toast.makeText(
                                this,
                                "Bluetooth not supported on this device",
                                Toast.LENGTH_SHORT
                            )
                                .show()


                        }

                    }else{
                        ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.BLUETOOTH), REQUEST_CODE_BLUETOOTH)
                    }
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
        })


        app_update_card?.setOnClickListener(View.OnClickListener { v: View? ->
            // Try to open the app in Play Store, if available

            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer")
            )

            // resolveActivity returns null when no installed app handles the market: scheme, and
            // then the same listing opens as an https page.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                // Fallback to a web link if the Play Store is not available
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer")))
            }
        })



    }

    /**
     * Builds an ACTION_SEND text intent whose link uses the running package name taken from the
     * context, not the fixed id used by the update card. It is started directly, with no chooser
     * wrapped around it.
     */
    private fun shareApp(context: Context) {
        val appPackageName = context.getPackageName()
        val sendIntent = Intent()
        sendIntent.setAction(Intent.ACTION_SEND)
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Check out the App at: https://play.google.com/store/apps/details?id=$appPackageName"
        )
        sendIntent.setType("text/plain")
        context.startActivity(sendIntent)
    }

}
