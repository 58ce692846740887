package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models

/**
 * A reachable host of the Wi-Fi subnet.
 */
class WifiModelConnectedDevices(var ip: String)
