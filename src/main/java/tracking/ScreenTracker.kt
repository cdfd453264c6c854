/*
 * Records a screen view as one log line under the app's tag, naming the screen and the class.
 */
package tracking

import logging.Logger

/**
 * Records screen views. The analytics service is outside the app, so the view is logged.
 */
object ScreenTracker {
    fun track(screenName: String, className: String) {
        Logger.info("Screen viewed: $screenName ($className)")
    }
}
