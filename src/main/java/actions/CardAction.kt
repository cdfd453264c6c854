package actions

/**
 * A press on a home page card's action button, naming the card.
 */
data class CardAction(val cardName: String)
