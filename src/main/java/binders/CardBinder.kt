/*
 * Fills a recent search card's route, details and extra data texts from a SearchCard, and copies
 * chosen parts of a search into the shared SearchState for the search page. hasAlternateLayout
 * tells which of the two details layouts applies, and finishBinding is the step that makes the
 * card visible.
 */
package binders

import android.view.View
import com.amadeus.mdp.dhpPage.dhprecentsearchcard.DHPRecentCard
import model.SearchCard
import model.SearchData
import search.SearchState

/**
 * Binds a recent search to its card, and prepares the search page from it.
 */
object CardBinder {

    fun bindCommonDetails(card: DHPRecentCard, searchCard: SearchCard) {
        // Shows only the end points, so a trip with stops such as "NCE - CDG - JFK" reads "NCE -
        // JFK" here.
        card.routeText.text = "${searchCard.origin()} - ${searchCard.destination()}"
    }

    /**
     * Multi-city searches ("M") show their whole route instead of their dates.
     */
    fun hasAlternateLayout(searchCard: SearchCard): Boolean = searchCard.details().tripType() == "M"

    fun bindAlternateLayout(card: DHPRecentCard, searchCard: SearchCard) {
        card.detailsText.text = searchCard.routeInfo()
    }

    fun bindStandardLayout(card: DHPRecentCard, searchCard: SearchCard) {
        card.detailsText.text = searchCard.details().departureDate
    }

    /**
     * Adds the return date, when the search has one.
     */
    fun bindStandardExtras(card: DHPRecentCard, searchCard: SearchCard) {
        val returnDate = searchCard.details().returnDate
        if (returnDate.isNotEmpty()) {
            // Appends to the departure date that bindStandardLayout wrote, so that call must come
            // first; the text then reads "<departure> - <return>".
            card.detailsText.append(" - $returnDate")
        }
    }

    /**
     * Shows what [searchDataMaps] hold for the card; nothing when they are null.
     */
    fun bindSearchData(card: DHPRecentCard, searchCard: SearchCard, searchDataMaps: List<Map<String, SearchData>>?) {
        // Looks the card up by its full route in each map; maps without that route are skipped and
        // the labels found are joined with ", ", so no match leaves the text empty.
        card.searchDataText.text = searchDataMaps.orEmpty()
            .mapNotNull { it[searchCard.routeInfo()]?.label }
            .joinToString(", ")
    }

    fun finishBinding(card: DHPRecentCard, searchCard: SearchCard) {
        card.contentDescription = searchCard.routeInfo()
        card.visibility = View.VISIBLE
    }

    /**
     * Each prepare method sets one SearchState field and leaves the others as they were.
     */
    fun prepareSearch(searchCard: SearchCard) {
        SearchState.searchCard = searchCard
    }

    fun prepareSearchDetails(searchCard: SearchCard) {
        SearchState.details = searchCard.details()
    }

    fun prepareOrigin(origin: String) {
        SearchState.origin = origin
    }

    fun prepareRouteInfo(routeInfo: String) {
        SearchState.routeInfo = routeInfo
    }
}
