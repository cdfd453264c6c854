/*
 * Keeps one recent search's fields private and exposes computed views of them: details makes a new
 * Details on each call, and routeInfo joins origin, stops and destination. toString and listFrom
 * must agree on the JSON keys, so a field added to one needs adding to the other.
 */
package model

import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * One recent search. [toString] is a JSON object, so a list of cards stored as its string form
 * reads back through [listFrom].
 *
 * Trip types: "O" one way, "R" round trip, "M" multi-city (with stops in [via]).
 */
class SearchCard(
    private val origin: String,
    private val destination: String,
    private val tripType: String,
    private val departureDate: String,
    private val returnDate: String = "",
    private val via: List<String> = emptyList()
) : Serializable {

    /**
     * Trip type and dates of a search.
     */
    class Details(private val tripType: String, val departureDate: String, val returnDate: String) : Serializable {
        fun tripType(): String = tripType
    }

    fun details(): Details = Details(tripType, departureDate, returnDate)

    fun origin(): String = origin

    fun destination(): String = destination

    /**
     * Every airport of the trip in order, such as "NCE - CDG - JFK".
     */
    fun routeInfo(): String = (listOf(origin) + via + destination).joinToString(" - ")

    /**
     * JSONArray(via) writes the stops in order; a search without stops gives an empty via array.
     */
    override fun toString(): String = JSONObject()
        .put("origin", origin)
        .put("destination", destination)
        .put("tripType", tripType)
        .put("departureDate", departureDate)
        .put("returnDate", returnDate)
        .put("via", JSONArray(via))
        .toString()

    companion object {
        /**
         * Reads back a list stored as its string form; an absent or empty one gives no cards.
         */
        fun listFrom(stored: String?): ArrayList<SearchCard> {
            val cards = ArrayList<SearchCard>()
            // Null, empty or whitespace-only text gives an empty list without parsing.
            if (stored.isNullOrBlank()) return cards
            // Text that is not a JSON array, or an entry missing origin, destination, tripType or
            // departureDate, throws JSONException and no list is returned.
            val array = JSONArray(stored)
            for (i in 0 until array.length()) {
                val o = array.getJSONObject(i)
                // Entries without via still parse as having no stops, and a missing returnDate
                // becomes an empty string through optString.
                val via = o.optJSONArray("via")
                // via!! runs only for indexes below via's length, so a null via gives an empty
                // range and is never dereferenced.
                cards.add(SearchCard(
                    o.getString("origin"),
                    o.getString("destination"),
                    o.getString("tripType"),
                    o.getString("departureDate"),
                    o.optString("returnDate"),
                    (0 until (via?.length() ?: 0)).map { via!!.getString(it) }
                ))
            }
            return cards
        }
    }
}
