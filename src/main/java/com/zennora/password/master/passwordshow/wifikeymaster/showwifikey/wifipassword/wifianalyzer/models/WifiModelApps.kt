/*
 * Plain holder bundling an app name, a drawable icon, a package string and version and SDK
 * numbers.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.models

import android.graphics.drawable.Drawable

class WifiModelApps(val name: String, var icon: Drawable, val packages: String, val versionName: String, var versionCode: Int, var sdkVersion: Int)
