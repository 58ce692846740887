/*
 * Mutable holder for one network row, with level and frequency kept as Strings.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models

class WifiModelWifiList(var name: String, var mac: String, var level: String, var frequency: String, var channel: String)
