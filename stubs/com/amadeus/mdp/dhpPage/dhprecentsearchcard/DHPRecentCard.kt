package com.amadeus.mdp.dhpPage.dhprecentsearchcard

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Stand-in for the outside recent search card view: a background image under a column of texts
 * (trip type, route, details, search data).
 */
class DHPRecentCard(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val cardBackground = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    val dhpRecentCardContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(24, 16, 24, 16)
    }
    val tripTypeText = TextView(context)
    val routeText = TextView(context).apply { textSize = 18f }
    val detailsText = TextView(context)
    val searchDataText = TextView(context)

    init {
        addView(cardBackground, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        listOf(tripTypeText, routeText, detailsText, searchDataText).forEach { dhpRecentCardContainer.addView(it) }
        addView(dhpRecentCardContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTripType(tripType: String) {
        tripTypeText.text = tripType
    }

    /**
     * Round trips show their dates in bold.
     */
    fun setRecentFareStyles(tripType: String) {
        detailsText.setTypeface(null, if (tripType == "R") Typeface.BOLD else Typeface.NORMAL)
    }
}
