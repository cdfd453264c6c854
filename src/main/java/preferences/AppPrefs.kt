/*
 * Opens the private "app_prefs" shared preferences from the application context set by init; every
 * call names the same file, so all callers share one store.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored preferences. The application context is given once, by the start activity.
 */
object AppPrefs {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun prefs(): SharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
}
