/*
 * Robolectric tests that the launcher activity shows a resumed home page with its default texts
 * and that settings change its content. The designer border swaps the welcome texts for the
 * airline logo, and a dynamicHomeCard value makes the page inject a ViewPager.
 */
package app.homecards

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.homecards.HomeTestSupport.home
import app.homecards.HomeTestSupport.injected
import app.homecards.HomeTestSupport.logged
import app.homecards.HomeTestSupport.settings
import app.homecards.HomeTestSupport.start
import app.homecards.HomeTestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startShowsHomePageAndReachesCallbacks() {
        val activity = start().get()
        val home = home(activity)
        assertTrue(home.isResumed)
        assertTrue(logged().containsAll(listOf(
            "Fragment created: home_page_fragment", "Fragment view created: home_page_fragment")))
        assertEquals(listOf("Home", "Welcome aboard", "Where would you like to go?"), texts(home.requireView()))
        assertEquals(View.GONE, home.airlineImage.visibility)
    }

    @Test
    fun designerBorderShowsLogoInsteadOfWelcomeTexts() {
        settings("MC_DESIGNER_BORDER" to "TRUE")
        val home = home(start().get())
        assertEquals(View.VISIBLE, home.airlineImage.visibility)
        assertEquals(View.GONE, home.welcomeText1.visibility)
        assertEquals(View.GONE, home.welcomeText2.visibility)
    }

    @Test
    fun dynamicHomeCardSettingChoosesTheDynamicPresenter() {
        // This test starts two activities, the first with default settings, so the change in the
        // ViewPager count comes only from the dynamicHomeCard setting.
        assertTrue(injected<ViewPager>(home(start().get())).isEmpty())
        settings("dynamicHomeCard" to "Hotels")
        assertEquals(1, injected<ViewPager>(home(start().get())).size)
    }

    @Test
    fun recreatedActivityShowsTheHomePageAgain() {
        val controller = start()
        // recreate() builds a new fragment view, so the view-created log line appears twice, and
        // the fragment found in the new activity must be resumed.
        controller.recreate()
        HomeTestSupport.idle()
        assertTrue(home(controller.get()).isResumed)
        assertEquals(2, logged().count { it == "Fragment view created: home_page_fragment" })
    }
}
