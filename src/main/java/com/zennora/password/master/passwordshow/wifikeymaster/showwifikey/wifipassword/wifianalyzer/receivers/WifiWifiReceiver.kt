/*
 * On every broadcast it reads the manager's current scan results and ignores the intent's extras.
 * It builds rows of strings and replaces the list's adapter with a new one, so rows from earlier
 * scans never stay on screen. The count goes to a view that the list screen holds statically.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import androidx.recyclerview.widget.RecyclerView
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.activities.WifiActivityWifiList
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.adapter.WifiAdapterWifiList
import com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models.WifiModelWifiList

/**
 * Receives the scan results and lists them, with their count, on the available-networks screen.
 */
class WifiWifiReceiver(
    var wifiManager: WifiManager,
    var wifiDeviceList: RecyclerView,
    var context: Context
) : BroadcastReceiver() {

    override fun onReceive(c: Context, intent: Intent) {
        val networks = ArrayList<WifiModelWifiList>()
        for (scanResult in wifiManager.scanResults) {
            networks.add(
                WifiModelWifiList(
                    scanResult.SSID,
                    scanResult.BSSID,
                    scanResult.level.toString(),
                    scanResult.frequency.toString(),
                    channelOf(scanResult.frequency).toString()
                )
            )
        }
        // A new adapter is made for each scan instead of updating the old one, so an empty scan
        // shows an empty list.
        wifiDeviceList.adapter = WifiAdapterWifiList(context, networks)
        // Nothing is written while the screen's view is not set; with no results the count shows
        // 0.
        WifiActivityWifiList.network_tv?.text = networks.size.toString()
    }

    /**
     * The channel number of a frequency in MHz, in the 2.4, 5 and 6 GHz bands; 0 outside them.
     */
    private fun channelOf(frequency: Int): Int = when {
        // 2484 is checked first because it is off the 5 MHz spacing of the other 2.4 GHz channels.
        frequency == 2484 -> 14
        // Channels 1 to 13 are counted in 5 MHz steps from 2407: 2412 gives 1, 2437 gives 6 and
        // 2472 gives 13.
        frequency in 2412..2472 -> (frequency - 2407) / 5
        // For example, 5180 gives 36 and 5825 gives 165.
        frequency in 5000..5900 -> (frequency - 5000) / 5
        // The 6 GHz band is counted from 5950: 5955 gives 1 and 7115 gives 233.
        frequency in 5955..7115 -> (frequency - 5950) / 5
        else -> 0
    }
}
