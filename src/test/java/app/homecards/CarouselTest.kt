/*
 * Robolectric tests of the home page carousel. One starts the app with a dynamicHomeCard setting
 * and checks the pages shown, the logged card action, and how refreshes follow later setting
 * changes. The other drives CardsPagerAdapter directly with plain text views.
 */
package app.homecards

import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.homecards.HomeTestSupport.app
import app.homecards.HomeTestSupport.home
import app.homecards.HomeTestSupport.idle
import app.homecards.HomeTestSupport.injected
import app.homecards.HomeTestSupport.logged
import app.homecards.HomeTestSupport.settings
import app.homecards.HomeTestSupport.start
import app.homecards.HomeTestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarouselTest {

    @Test
    fun carouselShowsTheNamedCardsAndDeliversTheirActions() {
        settings("dynamicHomeCard" to "Hotels, Cars")
        val home = home(start().get())
        val pager = injected<ViewPager>(home).single()
        assertEquals(2, pager.adapter!!.count)
        // texts walks the pages in order, giving each card's name followed by its button's label.
        assertEquals(listOf("Hotels", "Open", "Cars", "Open"), texts(pager))

        // Index 1 is the second page's button, so the logged action names Cars.
        buttons(pager)[1].performClick()
        assertTrue(logged().contains("Card action: Cars"))

        settings("dynamicHomeCard" to "Trains")
        // Refreshing rereads the setting, so the reused pager now shows only Trains; idle runs
        // pending main-thread work before the pager is read.
        home.onCardsRefresh()
        idle()
        assertEquals(listOf("Trains", "Open"), texts(injected<ViewPager>(home).single()))

        // An empty setting makes injectCards return early, so no carousel is added after the area
        // is cleared.
        settings("dynamicHomeCard" to "")
        home.onCardsRefresh()
        assertTrue(injected<ViewPager>(home).isEmpty())
    }

    @Test
    fun pagerAdapterAddsRemovesAndReplacesPages() {
        val container = FrameLayout(app)
        val (first, second, third) = List(3) { TextView(app) }
        val adapter = CardsPagerAdapter(listOf(first, second))
        // instantiateItem returns the card view itself, having added it to the container.
        assertSame(first, adapter.instantiateItem(container, 0))
        assertSame(second, adapter.instantiateItem(container, 1))

        adapter.setCards(listOf(third))
        assertEquals(1, adapter.count)
        // After setCards, a view no longer in the list reports POSITION_NONE, so a pager drops its
        // page, while a kept view reports its new index.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(first))
        assertEquals(0, adapter.getItemPosition(third))
        // Destroying removes only the given view, leaving the first one in the container.
        adapter.destroyItem(container, 1, second)
        assertEquals(listOf(first), List(container.childCount) { container.getChildAt(it) })
    }

    /**
     * Relies on each page being a group whose second child is the button, as cardView builds it.
     */
    private fun buttons(pager: ViewPager) = List(pager.childCount) { (pager.getChildAt(it) as ViewGroup).getChildAt(1) as Button }
}
