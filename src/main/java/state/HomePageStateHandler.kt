/*
 * Builds an error view from the page's own context and puts it first in the injected area, then
 * scrolls the page to the top so it is seen.
 */
package state

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import interfaces.HomePageInterface
import localization.AppStrings

/**
 * Shows the home page's error state: a message and a button that refreshes the cards.
 */
class HomePageStateHandler(private val page: HomePageInterface) {

    fun showError(message: String) {
        val context = page.layoutForInjection.context
        val errorView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = message })
            addView(Button(context).apply {
                text = AppStrings.getString("tx_try_again")
                // Retrying goes through the page, which decides how its cards are rebuilt.
                setOnClickListener { page.onCardsRefresh() }
            })
        }
        page.layoutForInjection.addView(errorView, 0)
        page.pageContainer.scrollTo(0, 0)
    }
}
