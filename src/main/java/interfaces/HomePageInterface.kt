/*
 * Exposes the home page's views as mutable properties, so presenters and the state handler can
 * fill them without knowing the fragment; onCardsRefresh is the page's own way to rebuild its
 * cards.
 */
package interfaces

import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.amadeus.mdp.uikit.pageheader.PageHeader
import state.HomePageStateHandler

/**
 * The home page's views and the page's own actions, as the presenters see them.
 */
interface HomePageInterface {
    var pageHeader: PageHeader
    var layoutForInjection: LinearLayout
    var welcomeText1: TextView
    var welcomeText2: TextView
    var pageContainer: ScrollView
    var homePageStateHandler: HomePageStateHandler

    fun onCardsRefresh()
}
