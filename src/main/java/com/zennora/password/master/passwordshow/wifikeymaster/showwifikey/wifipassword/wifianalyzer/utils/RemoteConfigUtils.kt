/*
 * Names the remote-config entries that switch each ad slot on or off. Screens pass these keys to
 * WifiActivityBase.isAdEnable, which reads them as booleans and treats every key as off until
 * remote config is set up.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils

/**
 * Remote-config keys of the ad slots and of the interstitial interval.
 */
object RemoteConfigUtils {
    /**
     * When this is true, an app-open ad is requested each time the app returns to the foreground,
     * except on the splash screen.
     */
    const val APP_OPEN_ALL = "app_open_all"
    const val APP_OPEN_SPLASH = "app_open_splash"
    const val INTERSTITIAL_SPLASH = "interstitial_splash"
    /**
     * This entry is a number, not a switch. With a value of 1, the first card click on the home
     * screen only counts, and the second click tries the interstitial and resets the count to 0.
     */
    const val INTERSTITIAL_INTERVAL = "interstitial_interval"
    const val INTERSTITIAL_WIFI_SIGNALS = "interstitial_wifi_signals"
    const val INTERSTITIAL_WIFI_AVAILABLE = "interstitial_wifi_available"
    const val INTERSTITIAL_CONNECTED_DEVICES = "interstitial_connected_devices"
    const val INTERSTITIAL_LIVE_LOCATION = "interstitial_live_location"
    const val INTERSTITIAL_SHOW_PASSWORD = "interstitial_show_password"
    const val INTERSTITIAL_GENERATE_PASSWORD = "interstitial_generate_password"
    const val INTERSTITIAL_EXIT_SCREEN = "interstitial_exit_screen"
    /**
     * When this is true, the home screen shows its native-ad container and asks for an ad.
     */
    const val NATIVE_HOME = "native_home"
    const val NATIVE_LANGUAGES = "native_languages"
    const val NATIVE_INTRO = "native_intro"
    const val NATIVE_GENERATE_PASSWORD = "native_generate_password"
    const val NATIVE_GENERATED_TWO = "native_generated_two"
    const val NATIVE_WIFI_AVAILABLE = "native_wifi_available"
    const val NATIVE_LIVE_LOCATION = "native_live_location"
    const val NATIVE_WIFI_SIGNALS = "native_wifi_signals"
    const val NATIVE_CONNECTED_DEVICES = "native_connected_devices"
    const val NATIVE_SHOW_PASSWORD = "native_show_password"
    const val NATIVE_EXIT_SCREEN = "native_exit_screen"
}
