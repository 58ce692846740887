/*
 * Shows the privacy policy text with clickable links and a back icon. The back icon sets
 * AppOpenManager.isShowingAd, opens SettingActivity and closes this screen.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView

import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.R
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.AppOpenManager
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiActivityBase
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils.WifiPrefManager

class WifiActivityPrivacyPolicy : WifiActivityBase() {
    var context: Context? = null
    var privacy_link: TextView? = null
    var backPress: ImageView? = null
    private var wifiPrefManager:WifiPrefManager?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        context = this@WifiActivityPrivacyPolicy
        wifiPrefManager = WifiPrefManager(context!!)
        backPress = findViewById(R.id.ivBackPress);

        // This handler opens SettingActivity directly instead of going back through the back
        // stack.
        backPress?.setOnClickListener {
            AppOpenManager.isShowingAd = true
            val intent = Intent(this, SettingActivity::class.java)
            startActivity(intent)
            // Finishing here keeps this screen out of the back stack behind SettingActivity.
            finish()
        }
        privacy_link = findViewById(R.id.btn_link);
        // Without LinkMovementMethod, links in this text would not respond to taps.
        privacy_link?.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
