package app.homecards

import actions.CardAction
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import callbacks.FragmentCallbacks
import com.amadeus.mdp.androidCommon.mdpCoreKtx.utilities.GeoCoderIntentService
import com.amadeus.mdp.uikit.pageheader.PageHeader
import common.LocationHelper
import common.ScreenType
import config.ConfigStore
import databinding.HomeBinding
import device.Device
import interfaces.HomePageInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import localization.AppStrings
import logging.Logger
import observers.PageObserver
import preferences.AppPrefs
import presenters.DynamicHomePresenter
import presenters.HomePresenter
import security.SecureStore
import state.HomePageStateHandler
import tracking.ScreenTracker
import util.Flags
import java.util.Locale

/**
 * Main home page fragment.
 *
 * Implements [PageObserver] to receive location-based page text
 * and [HomePageInterface] to expose the page views.
 */
class HomeFragment :
    Fragment(),
    PageObserver<String>,
    HomePageInterface {

    /**
     * Both are assigned in onCreateView only when the fragment is attached. Reading them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var safeContext: Context
    lateinit var safeActivity: AppCompatActivity
    /**
     * Set only by the location update callback.
     */
    private lateinit var location: Location
    var fragmentCallbacks: FragmentCallbacks? = null

    private var presenter: HomePresenter? = null
    private var binding: HomeBinding? = null
    override lateinit var pageHeader: PageHeader
    override lateinit var layoutForInjection: LinearLayout
    override lateinit var welcomeText1: TextView
    override lateinit var welcomeText2: TextView
    override lateinit var pageContainer: ScrollView
    override lateinit var homePageStateHandler: HomePageStateHandler
    /**
     * Assigned only through create.
     */
    lateinit var cardActionButtonListener: (CardAction) -> Unit
    lateinit var airlineImage: ImageView

    /**
     * Called when page text update is received from location-based service.
     *
     * @param t the location-based page text to display
     */
    override fun onPageTextUpdated(t: String) {
        presenter?.updateText(t)
    }

    /**
     * Notifies the fragment callbacks that the home page fragment was created.
     *
     * @param savedInstanceState Bundle containing the fragment's previously saved state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fragmentCallbacks is null when the fragment was not built through create. The
        // notification is then skipped.
        fragmentCallbacks?.onFragmentCreated("home_page_fragment")
    }

    /**
     * Inflates the home page layout and initializes presenter.
     *
     * @param inflater LayoutInflater used to inflate the view
     * @param container Parent view group (can be null)
     * @param savedInstanceState Bundle containing the fragment's previously saved state
     * @return The root view of the inflated layout
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Must run before the presenter is built, since both presenters receive safeContext and
        // safeActivity.
        context?.let {
            safeContext = it
        }
        activity?.let {
            safeActivity = it as AppCompatActivity
        }

        // Initialize presenter based on configuration
        presenter = if (AppStrings.getConfig("dynamicHomeCard").isNotEmpty()) {
            DynamicHomePresenter(safeContext, this, safeActivity, this)
        } else {
            HomePresenter(safeContext, this, safeActivity, this)
        }
        // Runs before the binding exists. The view fields are assigned later in onViewCreated.
        presenter?.initialize()

        binding = HomeBinding.inflate(inflater, container, false)
        // The binding lives from here until onDestroyView. The !! reads in onViewCreated depend on
        // that window.
        return binding!!.root
    }

    /**
     * Clears binding reference to prevent memory leaks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Handles location permission request results and updates location monitoring accordingly.
     *
     * @param requestCode The request code passed in requestPermissions()
     * @param permissions The requested permissions
     * @param grantResults The grant results for the corresponding permissions
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Location permission request
            5 -> {
                // An empty grantResults array means the request was interrupted, and it is handled
                // as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The grant stores true before updates start. LOCATION_PERMISSION_DENIED is
                    // not reset here.
                    val editor = AppPrefs.prefs().edit()
                    editor.putBoolean("ALLOW_ACCESS_LOCATION", true)
                    editor.apply()

                    requestLocationUpdates()
                    // Permission was granted.
                    Logger.info("Permission Granted")
                } else {
                    // On denial the page text comes from the device-id lookup. The two flags are
                    // then written through separate editors.
                    refreshPageData()

                    val editor = AppPrefs.prefs().edit()
                    editor.putBoolean("ALLOW_ACCESS_LOCATION", false)
                    editor.apply()

                    val editorLocationDenied = AppPrefs.prefs().edit()
                    editorLocationDenied.putBoolean("LOCATION_PERMISSION_DENIED", true)
                    editorLocationDenied.apply()
                    // Permission denied.
                    Logger.warn("Permission Not Granted")
                }
            }
        }
    }

    /**
     * Shows the biometric prompt if needed and tracks the screen.
     */
    override fun onResume() {
        super.onResume()

        // Checked on every resume, but the stored flag limits the prompt to one showing.
        showBiometricPromptIfNeeded()

        ScreenTracker.track(ScreenType.HOME_PAGE.screenName(), HomeFragment::class.java.simpleName)
    }

    /**
     * Notifies the presenter that the fragment has started.
     */
    override fun onStart() {
        super.onStart()

        presenter?.start()
    }

    private fun showBiometricPromptIfNeeded() {
        val showBiometricPrompt = ConfigStore.getValue(safeContext, "IS_SHOW_SECURE_ACCESS")

        // An unreadable config value counts as false.
        val isShowSecureEntry = Flags.toBoolean(showBiometricPrompt, false)
        if (isShowSecureEntry && Device.supportsBiometric()) {
            val hasShownBefore = AppPrefs.prefs().getBoolean("isBiometricPromptShown", false)
            if (!hasShownBefore) {
                // Show biometric prompt
                SecureStore.showBiometricPrompt(safeContext, "")
                
                // Mark as shown
                val editor = AppPrefs.prefs().edit()
                // Written right after the prompt is requested, not after the user answers, so a
                // dismissed prompt does not return.
                editor.putBoolean("isBiometricPromptShown", true)
                editor.apply()
            }
        }
    }

    /**
     * Notifies the presenter that the fragment has stopped.
     */
    override fun onStop() {
        super.onStop()

        presenter?.stop()
    }

    /**
     * Binds view references and sets up page state handler.
     *
     * @param view The view returned by onCreateView
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get references to views
        pageHeader = binding!!.homeHeader
        // Valid only between onCreateView and onDestroyView.
        pageContainer = binding!!.parentView
        layoutForInjection = binding!!.layoutForInjection
        welcomeText1 = binding!!.welcomeText1
        welcomeText2 = binding!!.welcomeText2
        airlineImage = binding!!.airlineLogo
        // Show the airline logo instead of the welcome texts when MC_DESIGNER_BORDER is enabled
        val isMcDesignerBorderEnabled = Flags.isTrue(
            ConfigStore.getValue(safeContext, "MC_DESIGNER_BORDER")
        )
        // Visibility changes only when the flag is on. Otherwise the layout defaults stay.
        if (isMcDesignerBorderEnabled) {
            airlineImage.visibility = View.VISIBLE
            welcomeText1.visibility = View.GONE
            welcomeText2.visibility = View.GONE
        }
        // Created after the view fields are set and before the presenter binds page data.
        homePageStateHandler = HomePageStateHandler(this)

        // Bind data to views
        presenter?.bindPageData()

        fragmentCallbacks?.onFragmentViewCreated("home_page_fragment")
    }

    /**
     * Handles error state by delegating to presenter.
     *
     * @param e The error that occurred
     */
    override fun onError(e: Throwable) {
        presenter?.showError(e)
    }

    /**
     * Handles subscription by delegating to presenter.
     *
     * @param d The disposable subscription
     */
    override fun onSubscribe(d: Disposable) {
        presenter?.subscribe(d)
    }

    /**
    * Requests location updates and fetches the details of the last received location.
    */
    fun requestLocationUpdates() {
        
        LocationHelper.requestUpdates { locationResult ->
            location = locationResult.lastLocation!!
            fetchLocationDetails(location)
        }
    }

    /**
     * Starts the geocoder lookups for the location and observes their results.
     *
     * @param location The location to fetch details for
     */
    fun fetchLocationDetails(location: Location) {

        val url = AppStrings.getConfig("dhpBackgroundImageUrl")
        // The URL is lowercased first, so "NearByPartner" in it also skips the address lookup.
        if (!url.lowercase(Locale.getDefault()).contains(nearbyPartnerKey)) {
            GeoCoderIntentService.startAddressLookup(safeContext, location)
        }

        val dynamicHomeCard = AppStrings.getConfig("dynamicHomeCard")
        if (dynamicHomeCard.isNotEmpty()) {
            GeoCoderIntentService.startDynamicCardLookup(safeContext, location)
        }

        // Results are delivered on the main thread to this fragment's onPageTextUpdated, onError
        // and onSubscribe.
        GeoCoderIntentService.results()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this)
    }

    /**
     * The callbacks are stored in fields, not in the arguments bundle, so a system-recreated
     * instance has neither.
     */
    companion object HomeFragmentFactory {
        /**
             * Creates a new instance of HomeFragment with callback.
             */
            fun create(fragmentCallbacks: FragmentCallbacks, cardActionButtonListener: (CardAction) -> Unit): HomeFragment {
                return HomeFragment().apply {
                    this.fragmentCallbacks = fragmentCallbacks
                    this.cardActionButtonListener = cardActionButtonListener
                }
            }
    }

    /**
     * Asks the presenter to refresh the cards.
     */
    override fun onCardsRefresh() {
        presenter?.refreshCards()
    }

    /**
     * Sets the page text looked up by the presenter.
     */
    fun refreshPageData() {
        // Falls back to an empty string when the presenter is null or the lookup returns null.
        presenter?.setPageText(presenter?.lookupValue(Device.deviceId()) ?: "")
    }

    /**
     * Initialized at construction, before any method that reads it can run.
     */
    private val nearbyPartnerKey = "nearbypartner"
}
