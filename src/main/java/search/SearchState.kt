/*
 * Process-wide holder of the search being prepared: every field starts null and keeps its last
 * value until set again, so all code shares one search.
 */
package search

import model.SearchCard

/**
 * The search being prepared for the search page.
 */
object SearchState {
    var roundTrip: Boolean? = null
    var oneWay: Boolean? = null
    var searchCard: SearchCard? = null
    var details: SearchCard.Details? = null
    var origin: String? = null
    var routeInfo: String? = null

    fun isRoundTrip(value: Boolean) {
        roundTrip = value
    }

    fun isOneWay(value: Boolean) {
        oneWay = value
    }
}
