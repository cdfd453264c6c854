/*
 * Robolectric tests of how the home page's second welcome line follows the answer to the location
 * permission request and a reverse-geocoded GPS fix. NiceGeocoder replaces the platform Geocoder
 * in every test and answers each fix with the locality held in its companion fields, or throws the
 * stored IOException. answer() replies to the permission request the activity made last.
 * grantedWithFix() grants it, then feeds one simulated fix to the LocationManager shadow, idling
 * the main Looper after each step so that the lookup moved there by setUp finishes before the
 * asserts.
 */
package app.homecards

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.ViewGroup
import android.widget.Button
import app.homecards.HomeTestSupport.app
import app.homecards.HomeTestSupport.home
import app.homecards.HomeTestSupport.idle
import app.homecards.HomeTestSupport.settings
import app.homecards.HomeTestSupport.start
import app.homecards.HomeTestSupport.texts
import app.start.StartActivity
import com.amadeus.mdp.androidCommon.mdpCoreKtx.utilities.GeoCoderIntentService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import preferences.AppPrefs
import java.io.IOException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LocationTest.NiceGeocoder::class])
class LocationTest {

    /** The host's geocoder: every fix is in [place], unless [failure] is set. */
    @Implements(Geocoder::class)
    class NiceGeocoder {
        companion object {
            var place = "Nice"
            var failure: IOException? = null
        }

        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
            // A stored failure is thrown before any address is built, which drives the page into
            // the error state that lookupErrorShowsErrorStateAndRetryRebuildsCards checks.
            failure?.let { throw it }
            return listOf(Address(Locale.FRANCE).apply { locality = place })
        }
    }

    /**
     * The single fix every test reports; its coordinates only have to reach the shadow geocoder,
     * which answers with place for any position.
     */
    private val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 43.7; longitude = 7.26 }

    @Before
    fun setUp() {
        // The lookups' background thread is played by the main Looper, so the tests can wait for it.
        RxJavaPlugins.setIoSchedulerHandler { AndroidSchedulers.mainThread() }
        // Companion fields outlive a single test in the same JVM, so a Cannes or a failure set by
        // one test would leak into the next without this reset.
        NiceGeocoder.place = "Nice"
        NiceGeocoder.failure = null
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Fails unless the last request asked for fine location and nothing else. On a grant, the
     * application shadow is granted the permission first, so later permission checks agree with
     * the result passed to onRequestPermissionsResult. A denial changes nothing there, so a
     * permission granted earlier stays granted unless the caller revokes it.
     */
    private fun answer(activity: StartActivity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        if (granted) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val result = if (granted) PERMISSION_GRANTED else PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }

    /**
     * Takes an existing controller when the test must drive that activity's lifecycle afterwards.
     * The fix is simulated only after the grant, and idle() runs the posted lookup before the
     * fragment is fetched.
     */
    private fun grantedWithFix(controller: ActivityController<StartActivity> = start()): HomeFragment {
        val activity = controller.get()
        answer(activity, true)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        idle()
        return home(activity)
    }

    @Test
    fun grantedShowsTheLookedUpPlace() {
        assertEquals("Nice", grantedWithFix().welcomeText2.text.toString())
        assertTrue(AppPrefs.prefs().getBoolean("ALLOW_ACCESS_LOCATION", false))
    }

    @Test
    fun deniedShowsTheLastStoredPlaceOrNothing() {
        // A first denial with nothing looked up yet leaves the line empty and records
        // LOCATION_PERMISSION_DENIED. A later denial, after a granted run has shown Nice, brings
        // Nice back and sets ALLOW_ACCESS_LOCATION to false.
        val first = start().get()
        answer(first, false)
        assertEquals("", home(first).welcomeText2.text.toString())
        assertTrue(AppPrefs.prefs().getBoolean("LOCATION_PERMISSION_DENIED", false))

        grantedWithFix()
        // The granted run left the permission granted on the shared application shadow, so it must
        // be revoked before the second denial.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION)
        val later = start().get()
        answer(later, false)
        assertEquals("Nice", home(later).welcomeText2.text.toString())
        assertFalse(AppPrefs.prefs().getBoolean("ALLOW_ACCESS_LOCATION", true))
    }

    @Test
    fun nearbyPartnerBackgroundSkipsTheAddressLookup() {
        // A background URL containing NearByPartner keeps the default question on the line, even
        // though a fix is granted and the geocoder would answer Nice.
        settings("dhpBackgroundImageUrl" to "https://images.example/NearByPartner/home.png")
        assertEquals("Where would you like to go?", grantedWithFix().welcomeText2.text.toString())
    }

    @Test
    fun lookupErrorShowsErrorStateAndRetryRebuildsCards() {
        NiceGeocoder.failure = IOException("Geocoder unavailable")
        val home = grantedWithFix()
        // The injected layout then holds only the error message and a Try again button, the second
        // child of its first child. After the click, texts(page) is empty.
        val page = home.layoutForInjection
        assertEquals(listOf("Geocoder unavailable", "Try again"), texts(page))
        ((page.getChildAt(0) as ViewGroup).getChildAt(1) as Button).performClick()
        assertEquals(emptyList<String>(), texts(page))
    }

    @Test
    fun stopEndsTheSubscriptionAndStartRenewsIt() {
        val controller = start()
        val home = grantedWithFix(controller)
        // While the activity is stopped, a lookup answering Cannes does not reach the fragment, so
        // the line keeps Nice. After start and resume, the same lookup does reach it, which shows
        // the subscription is dropped on stop and made again on start.
        controller.pause().stop()
        NiceGeocoder.place = "Cannes"
        GeoCoderIntentService.startAddressLookup(app, fix)
        idle()
        assertEquals("Nice", home.welcomeText2.text.toString())

        controller.start().resume()
        GeoCoderIntentService.startAddressLookup(app, fix)
        idle()
        assertEquals("Cannes", home.welcomeText2.text.toString())
    }
}
