/*
 * Drives the home page for a fragment: binds the welcome texts, rebuilds the injected recent
 * searches from stored preferences, shows looked-up page text and errors, and handles the location
 * permission and lookup subscriptions. Subclasses add cards by overriding injectCards, which both
 * bindPageData and refreshCards call. stop clears the held subscriptions, and start resubscribes
 * the fragment to lookup results only if that stop cleared any.
 */
package presenters

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.homecards.HomeFragment
import app.homecards.RecentSearchAdapter
import com.amadeus.mdp.androidCommon.mdpCoreKtx.utilities.GeoCoderIntentService
import device.Device
import interfaces.HomePageInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import localization.AppStrings
import logging.Logger
import model.SearchCard
import preferences.AppPrefs
import java.lang.ref.WeakReference

/**
 * Binds the home page: welcome texts, the looked-up page text and the cards injected into
 * [HomePageInterface.layoutForInjection] (the recent searches).
 */
open class HomePresenter(
    protected val context: Context,
    protected val page: HomePageInterface,
    protected val activity: AppCompatActivity,
    protected val fragment: HomeFragment
) {
    /**
     * Holds the disposables passed to subscribe, so stop can dispose all of them at once.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * True only between a stop that cleared subscriptions and the next start.
     */
    private var resultsStopped = false

    /**
     * Asks for the location permission (request code 5), or starts the updates when it is
     * already granted.
     */
    fun initialize() {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // With the permission already granted, updates start at once and no request is made.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            fragment.requestLocationUpdates()
        } else {
            // Asked once the page's views exist, since the answer can come at once (when another
            // request is still open, as after a rotation).
            Handler(Looper.getMainLooper()).post {
                // The fragment may be detached by the time the posted task runs, so the request is
                // skipped then.
                @Suppress("DEPRECATION")
                if (fragment.isAdded) fragment.requestPermissions(arrayOf(permission), 5)
            }
        }
    }

    fun bindPageData() {
        page.welcomeText1.text = AppStrings.getString("tx_welcome_title")
        // setPageText later replaces this subtitle when a looked-up page text arrives.
        page.welcomeText2.text = AppStrings.getString("tx_welcome_subtitle")
        // This call is overridable, so it also adds a subclass's cards, such as the carousel.
        injectCards()
    }

    /**
     * Rebuilds what [HomePageInterface.layoutForInjection] holds.
     */
    fun refreshCards() {
        // Clearing first stops views from piling up, since injectCards only adds; it also removes
        // any error view that the state handler put here.
        page.layoutForInjection.removeAllViews()
        injectCards()
    }

    /**
     * Adds the stored recent searches, when there are any.
     */
    protected open fun injectCards() {
        // The stored value is a list's string form, a JSON array; an absent key gives null, which
        // listFrom turns into no cards.
        val cards = SearchCard.listFrom(AppPrefs.prefs().getString("recent_search_data_key", null))
        if (cards.isEmpty()) return
        // The callback handed to the adapter calls refreshCards, so it rebuilds the whole injected
        // area.
        val adapter = RecentSearchAdapter(cards, null, WeakReference(activity)) { refreshCards() }
        page.layoutForInjection.addView(TextView(context).apply {
            text = AppStrings.getString("tx_recent_searches")
        })
        page.layoutForInjection.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        })
        page.layoutForInjection.addView(Button(context).apply {
            text = AppStrings.getString("tx_view_all_searches")
            setOnClickListener { adapter.showRecentSearches() }
        })
    }

    /**
     * Shows the looked-up page text and keeps it as this device's last known one.
     */
    fun updateText(t: String) {
        setPageText(t)
        // Stored with the device id as the key, so each device keeps one last text, which
        // lookupValue with that id reads back.
        AppPrefs.prefs().edit().putString(Device.deviceId(), t).apply()
    }

    fun setPageText(text: String) {
        page.welcomeText2.text = text
    }

    /**
     * The value stored under [key], or null.
     */
    fun lookupValue(key: String): String? = AppPrefs.prefs().getString(key, null)

    fun showError(e: Throwable) {
        Logger.warn("Home page error: $e")
        // Falls back to the generic error string when the throwable has no message; the error view
        // goes above the injected cards.
        page.homePageStateHandler.showError(e.message ?: AppStrings.getString("tx_error_generic"))
    }

    fun subscribe(d: Disposable) {
        // clear, unlike dispose, leaves the container usable, so disposables added after stop are
        // held until the next stop.
        subscriptions.add(d)
    }

    /**
     * Observes the lookups' results again when [stop] ended that, so page text updates resume.
     */
    fun start() {
        if (resultsStopped) {
            resultsStopped = false
            // Results are delivered on the main thread to the fragment, which is itself the
            // observer.
            GeoCoderIntentService.results().observeOn(AndroidSchedulers.mainThread()).subscribe(fragment)
        }
    }

    fun stop() {
        // Records whether anything was being observed, so start resumes only after a stop that
        // cleared something; a stop with nothing held leaves start doing nothing.
        resultsStopped = subscriptions.size() > 0
        subscriptions.clear()
    }
}
