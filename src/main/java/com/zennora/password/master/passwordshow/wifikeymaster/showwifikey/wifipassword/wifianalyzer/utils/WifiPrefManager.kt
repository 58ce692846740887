/*
 * Keeps onboarding flags and caller-named consent booleans in one private preferences file. The
 * init block opens that file and one editor. Each setter puts a boolean on that editor and commits
 * it, and each getter reads the file directly. The first-launch flags read as true until a value
 * is stored.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Creating an instance opens the preferences, so all instances share the same stored flags.
 */
class WifiPrefManager(var _context: Context) {
    var pref: SharedPreferences
    var editor: SharedPreferences.Editor
    /**
     * Only this app can read the file.
     */
    var PRIVATE_MODE: Int = Context.MODE_PRIVATE

    companion object {
        private const val PREF_NAME = "introSlides"
        private const val IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch"
        private const val IS_FIRST_TIME_LAUNCH_Privacy = "IsFirstTimeLaunchPrivacyScreen"
        private const val IS_FIRST_TIME_LAUNCH_lang = "IsFirstTimeLaunchLangScreen"
        private const val KEY_PREF_LANGUAGE_SELECTED = "KEY_PREF_LANGUAGE_SELECTED"

    }


    fun setFirstTimeLaunchLangugeScreen(isFirstTime: Boolean) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH_lang, isFirstTime)
        // commit writes before returning, so a read made right after sees the new value.
        editor.commit()
    }

    fun setFirstTimeLaunchPolicyScreen(isFirstTime: Boolean) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH_Privacy, isFirstTime)
        editor.commit()
    }

    fun isFirstTimeLaunch(): Boolean {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true)
    }

    fun setFirstTimeLaunch(isFirstTime: Boolean) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime)
        editor.commit()
    }

    fun isFirstTimeLaunchLangScreen(): Boolean {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH_lang, true)
    }

    fun isFirstTimeLaunchPrivscyScreen(): Boolean {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH_Privacy, true)
    }

    /**
     * Defaults to false, unlike the first-launch flags, so no language counts as chosen until
     * setLanguageSelected(true).
     */
    val isLanguageSelected: Boolean
        get() = pref.getBoolean(KEY_PREF_LANGUAGE_SELECTED, false)

    fun setLanguageSelected(languageSelected: Boolean) {
        editor.putBoolean(KEY_PREF_LANGUAGE_SELECTED, languageSelected)
        editor.commit()
    }

    /**
     * The caller supplies the key, and it lives in the same file as the flags above; passing one
     * of their key strings overwrites that flag.
     */
    fun setConsentValue(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * Runs after the property initializers above, so PRIVATE_MODE is already set here; the single
     * editor is shared by every setter.
     */
    init {
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        editor = pref.edit()
    }
}
