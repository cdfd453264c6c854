/*
 * Robolectric tests of the home page's recent search section. Stored searches appear as list
 * items, and tapping one fills SearchState and posts two event bus events. Deleting asks for
 * confirmation and rewrites the stored list, and an injected button opens a dialog listing every
 * search. list() stores the given cards through HomeTestSupport before starting the activity, so
 * the page reads them when it is created, then returns the one RecyclerView injected into the
 * page. The h900dp qualifier gives a tall screen, on which item() expects a view holder for every
 * position it asks for.
 */
package app.homecards

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.homecards.HomeTestSupport.home
import app.homecards.HomeTestSupport.idle
import app.homecards.HomeTestSupport.injected
import app.homecards.HomeTestSupport.settings
import app.homecards.HomeTestSupport.start
import app.homecards.HomeTestSupport.storeSearches
import app.homecards.HomeTestSupport.texts
import com.amadeus.mdp.dhpPage.dhprecentsearchcard.DHPRecentCard
import events.CardActionEvent
import events.SearchPageEvent
import model.SearchCard
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import preferences.AppPrefs
import search.SearchState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class RecentSearchTest {
    /**
     * One card of each trip type, O, R and M. The multi-city card names CDG as its via stop, which
     * its third text shows as NCE - CDG - LHR.
     */
    private val oneWay = SearchCard("NCE", "CDG", "O", "2027-01-10")
    private val roundTrip = SearchCard("NCE", "JFK", "R", "2027-02-01", "2027-02-15")
    private val multiCity = SearchCard("NCE", "LHR", "M", "2027-03-05", via = listOf("CDG"))

    /** Receives what the home page posts on the event bus. */
    class Received {
        val events = mutableListOf<Any>()

        @Subscribe
        fun on(event: CardActionEvent) { events += event }

        @Subscribe
        fun on(event: SearchPageEvent) { events += event }
    }

    private fun list(vararg cards: SearchCard): RecyclerView {
        storeSearches(*cards)
        // single() fails the test if the page injected no RecyclerView or more than one.
        return injected<RecyclerView>(home(start().get())).single()
    }

    /**
     * !! turns a position with no laid-out view holder into an immediate NullPointerException
     * instead of a later, less clear assertion failure.
     */
    private fun item(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads the searches back from the recent_search_data_key preference and reduces them to route
     * texts such as NCE - JFK, so assertions compare the stored order and content.
     */
    private fun stored() = SearchCard.listFrom(AppPrefs.prefs().getString("recent_search_data_key", null)).map { it.routeInfo() }

    /**
     * Taps the item's delete icon, then the given button of the newest dialog. The negative button
     * must leave the list as it was, and the positive one removes the search. idle() runs whatever
     * the click posted to the main Looper before the caller asserts.
     */
    private fun confirmDelete(list: RecyclerView, position: Int, button: Int) {
        item(list, position).findViewById<View>(R.id.delete_icon).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun listShowsEachSearchWithItsDetails() {
        val list = list(oneWay, roundTrip, multiCity)
        // The third text depends on the type: a one-way shows its date, a round trip joins both
        // dates with a dash, and a multi-city shows the route through its via stop.
        assertEquals(listOf(
            "O", "NCE - CDG", "2027-01-10",
            "R", "NCE - JFK", "2027-02-01 - 2027-02-15",
            "M", "NCE - LHR", "NCE - CDG - LHR"), texts(list))
        assertEquals(View.VISIBLE, item(list, 0).findViewById<View>(R.id.delete_icon).visibility)
    }

    @Test
    fun deleteIconHiddenWhenTheSettingIsFalse() {
        settings("enableDeleteDHPRecentSearchCard" to "false")
        assertEquals(View.GONE, item(list(oneWay), 0).findViewById<View>(R.id.delete_icon).visibility)
    }

    @Test
    fun tapPostsBothEventsAndPreparesTheSearch() {
        val list = list(oneWay, roundTrip, multiCity)
        val received = Received()
        EventBus.getDefault().register(received)
        try {
            // Position 1 is the round trip, so oneWay turns false and its return date 2027-02-15
            // reaches SearchState.details. Unregistering in finally keeps Received from catching
            // later tests' events if the click throws.
            item(list, 1).findViewById<DHPRecentCard>(R.id.dhp_recent_card).dhpRecentCardContainer.performClick()
        } finally {
            EventBus.getDefault().unregister(received)
        }
        assertEquals(false, SearchState.oneWay)
        assertEquals("NCE - JFK", SearchState.searchCard!!.routeInfo())
        assertEquals("2027-02-15", SearchState.details!!.returnDate)
        assertEquals("NCE", SearchState.origin)
        assertEquals("NCE - JFK", SearchState.routeInfo)
        // The CardActionEvent is posted before the SearchPageEvent, and the SearchPageEvent
        // carries the tapped card in its args under searchData.
        val action = received.events[0] as CardActionEvent
        assertEquals("CARD_ACTION", action.name)
        assertEquals("HOME_PAGE", action.request.pageName)
        val search = received.events[1] as SearchPageEvent
        assertEquals("SEARCH_PAGE", search.page)
        assertEquals("StartActivity", search.source)
        assertEquals("NCE - JFK", (search.args.getSerializable("searchData") as SearchCard).routeInfo())

        // Tapping the multi-city card leaves roundTrip false, so a card with a via stop is not
        // taken for a round trip.
        item(list, 2).findViewById<DHPRecentCard>(R.id.dhp_recent_card).dhpRecentCardContainer.performClick()
        assertEquals(false, SearchState.roundTrip)
    }

    @Test
    fun deleteRemovesTheSearchAndTheLastOneRemovesTheSection() {
        val list = list(oneWay, roundTrip)
        confirmDelete(list, 0, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, list.adapter!!.itemCount)

        // After the confirmed delete only the round trip remains, both stored and shown. Deleting
        // that last search empties the stored list and removes the RecyclerView from the page, not
        // just its items.
        confirmDelete(list, 0, DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("NCE - JFK"), stored())
        assertEquals(listOf("R", "NCE - JFK", "2027-02-01 - 2027-02-15"), texts(list))

        val home = home(list.context as app.start.StartActivity)
        confirmDelete(list, 0, DialogInterface.BUTTON_POSITIVE)
        assertEquals(emptyList<String>(), stored())
        assertTrue(injected<RecyclerView>(home).isEmpty())
    }

    @Test
    fun allSearchesDialogListsEverySearch() {
        val list = list(oneWay, roundTrip, multiCity)
        val home = home(list.context as app.start.StartActivity)
        // The only injected Button opens the dialog. Each dialog entry joins the route and the
        // outbound date with two spaces, so the round trip shows 2027-02-01 without its return
        // date.
        injected<Button>(home).single().performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val items = dialog.listView.adapter
        assertEquals(listOf("NCE - CDG  2027-01-10", "NCE - JFK  2027-02-01", "NCE - CDG - LHR  2027-03-05"),
            List(items.count) { items.getItem(it).toString() })

        // onImagesLoaded for positions 0 and 2 must report exactly those items as changed, in that
        // order, and leave position 1 alone.
        val changed = mutableListOf<Int>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed += positionStart }
        })
        (list.adapter as RecentSearchAdapter).onImagesLoaded(mapOf(0 to "a.png", 2 to "c.png"))
        assertEquals(listOf(0, 2), changed)
    }
}
