/*
 * Delegates setting lookups to AppStrings, so the context argument plays no part and an absent key
 * gives an empty string.
 */
package config

import android.content.Context
import localization.AppStrings

/**
 * Reads the app settings, the same ones as [AppStrings.getConfig].
 */
object ConfigStore {
    fun getValue(context: Context, key: String): String = AppStrings.getConfig(key)
}
