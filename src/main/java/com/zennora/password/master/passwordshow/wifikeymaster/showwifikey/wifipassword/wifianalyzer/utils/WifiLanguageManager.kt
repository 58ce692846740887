/*
 * Sets the process's default locale and rewrites the configuration of both resource sets, so
 * strings looked up afterwards from either set come in the new language.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Switches the app's locale.
 */
object WifiLanguageManager {
    /**
     * Makes the language's locale the default and applies it at once to the resources of the
     * given screen and of the application.
     */
    fun setNewLocale(context: Context, language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        // A set is used so that, when the context is the application itself, its resources are
        // updated once and not twice.
        for (resources in setOf(context.resources, context.applicationContext.resources)) {
            val config = Configuration(resources.configuration)
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
