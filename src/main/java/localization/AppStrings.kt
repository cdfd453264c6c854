/*
 * Resolves string resources by name at run time and loads key-value settings from an asset; both
 * need init first, since the context is lateinit.
 */
package localization

import android.content.Context
import java.util.Properties

/**
 * App strings from res/values/strings.xml, and app settings from assets/settings.properties.
 * The application context is given once, by the start activity.
 */
object AppStrings {
    private lateinit var context: Context

    /**
     * The settings, loaded when a new application context is given.
     */
    var config = Properties()
        private set

    fun init(context: Context) {
        val appContext = context.applicationContext
        // Calling init again with the same application context keeps the loaded settings,
        // including values set by hand as the tests do; a different context reloads the asset.
        if (this::context.isInitialized && this.context === appContext) return
        this.context = appContext
        // A missing settings.properties asset makes open throw here, and the old settings stay.
        config = Properties().apply { appContext.assets.open("settings.properties").use { load(it) } }
    }

    /**
     * The setting under [key], or "" when there is none.
     */
    fun getConfig(key: String): String = config.getProperty(key, "")

    /**
     * The string resource named [key], or "" when there is none.
     */
    fun getString(key: String): String {
        // getIdentifier returns 0 when no string has that name, which becomes an empty result
        // instead of an exception.
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
