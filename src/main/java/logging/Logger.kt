/*
 * Writes info and warning lines to the platform log under one tag, which the tests read back.
 */
package logging

import android.util.Log

/**
 * The app's log, through android.util.Log.
 */
object Logger {
    private const val TAG = "HomeApp"

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }
}
