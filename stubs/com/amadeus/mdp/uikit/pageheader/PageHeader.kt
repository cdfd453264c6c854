package com.amadeus.mdp.uikit.pageheader

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Stand-in for the outside UI kit's page header: a plain text view showing the page title.
 */
class PageHeader(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
