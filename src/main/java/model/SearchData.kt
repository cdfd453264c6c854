package model

import java.io.Serializable

/**
 * Extra data of a recent search, such as its lowest fare, kept in maps keyed by the card's
 * [SearchCard.routeInfo].
 */
data class SearchData(val label: String) : Serializable
