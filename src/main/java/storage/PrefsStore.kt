/*
 * Writes a string into the shared app preferences with apply, so the disk write happens in the
 * background.
 */
package storage

import preferences.AppPrefs

/**
 * Saves values into the app's stored preferences.
 */
object PrefsStore {
    fun save(key: String, value: String) {
        AppPrefs.prefs().edit().putString(key, value).apply()
    }
}
