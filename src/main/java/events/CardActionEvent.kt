package events

import analytics.CardRequests

/**
 * A card action, posted on the event bus.
 */
data class CardActionEvent(val name: String, val request: CardRequests.Request)
