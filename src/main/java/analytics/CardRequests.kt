/*
 * Packs a card action's page, card, id, category, action and position into a Request, together
 * with whether the device had a connected active network when the request was built.
 */
package analytics

import android.content.Context
import android.net.ConnectivityManager

/**
 * Builds the analytics requests of card actions.
 */
object CardRequests {

    data class Request(
        val pageName: String,
        val cardName: String,
        val cardId: String,
        val category: String,
        val action: String,
        val position: Int,
        val connected: Boolean
    )

    /**
     * Connected is true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    @Suppress("UNUSED_PARAMETER", "DEPRECATION")
    fun build(
        context: Context,
        connectivityManager: ConnectivityManager,
        pageName: String,
        cardName: String,
        cardId: String,
        category: String,
        action: String,
        position: Int
    ): Request = Request(
        pageName, cardName, cardId, category, action, position,
        connectivityManager.activeNetworkInfo?.isConnected == true
    )
}
