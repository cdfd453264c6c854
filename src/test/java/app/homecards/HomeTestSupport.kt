/*
 * Helpers shared by the home page tests: they put settings and stored searches in place, start the
 * activity through Robolectric, and read back the visible texts, the injected views and the log
 * lines. settings and storeSearches must run before start, since the page reads both while it is
 * built.
 */
package app.homecards

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.start.StartActivity
import localization.AppStrings
import model.SearchCard
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import preferences.AppPrefs

/**
 * Starts the app as a user would, after the settings and stored data of a test.
 */
object HomeTestSupport {
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    fun settings(vararg values: Pair<String, String>) {
        // init with the same application context keeps earlier values, so the properties set here
        // survive the activity's own init call.
        AppStrings.init(app)
        values.forEach { (key, value) -> AppStrings.config.setProperty(key, value) }
    }

    fun storeSearches(vararg cards: SearchCard) {
        AppPrefs.init(app)
        // Stores the list's string form, the JSON array that listFrom reads; commit writes at
        // once, so the page sees it on start.
        AppPrefs.prefs().edit().putString("recent_search_data_key", arrayListOf(*cards).toString()).commit()
    }

    fun start(): ActivityController<StartActivity> {
        // setup moves the activity through create, start and resume; idle then runs posted work
        // such as the permission request.
        val controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        idle()
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun home(activity: StartActivity) = activity.supportFragmentManager.fragments.single() as HomeFragment

    /** The non-empty texts of the shown text views (buttons included) under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        // isShown also checks the ancestors, so hidden views and everything under them count as
        // unseen.
        !view.isShown -> emptyList()
        // Buttons are TextViews, so their labels appear here too; empty texts are left out.
        view is TextView -> listOfNotNull(view.text.toString().ifEmpty { null })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The views of type [T] that the presenter injected into the page. */
    inline fun <reified T : View> injected(home: HomeFragment): List<T> =
        (0 until home.layoutForInjection.childCount).map { home.layoutForInjection.getChildAt(it) }.filterIsInstance<T>()

    /**
     * Reads back the messages logged under Logger's tag.
     */
    fun logged(): List<String> = ShadowLog.getLogsForTag("HomeApp").map { it.msg }
}
