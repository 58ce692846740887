/*
 * Mutable holder for one saved entry's title, password text and time string.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models

class WifiModelSavePass(var title: String, var password: String, var time: String)
