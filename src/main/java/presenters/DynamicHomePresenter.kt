/*
 * Extends the home presenter's card injection with a ViewPager carousel built from the names in
 * the dynamicHomeCard setting, one page per name with a title and an action button. The pager and
 * its adapter are created once and reused on later injections, so a refresh only replaces the
 * adapter's cards. Button presses reach the fragment as CardAction values.
 */
package presenters

import actions.CardAction
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.homecards.CardsPagerAdapter
import app.homecards.HomeFragment
import interfaces.HomePageInterface
import localization.AppStrings

/**
 * A [HomePresenter] that also shows a carousel of the cards that the setting dynamicHomeCard
 * names (comma-separated).
 */
class DynamicHomePresenter(
    context: Context,
    page: HomePageInterface,
    activity: AppCompatActivity,
    fragment: HomeFragment
) : HomePresenter(context, page, activity, fragment) {
    private var pager: ViewPager? = null
    private var cardsAdapter: CardsPagerAdapter? = null

    override fun injectCards() {
        super.injectCards()
        // "Hotels, Cars" gives ["Hotels", "Cars"]; empty pieces, as in "a,,b", are dropped, and an
        // empty setting adds no carousel.
        val names = AppStrings.getConfig("dynamicHomeCard").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        if (names.isEmpty()) return
        val cards = names.map { cardView(it) }
        // Reuses the adapter when one exists, handing it the new card views; otherwise creates it
        // and keeps it for the next injection.
        val adapter = cardsAdapter?.apply { setCards(cards) } ?: CardsPagerAdapter(cards).also { cardsAdapter = it }
        // The pager gets a generated id once; its adapter is set only on creation, because a
        // reused adapter already belongs to it.
        val viewPager = pager ?: ViewPager(context).apply {
            id = View.generateViewId()
            this.adapter = adapter
        }.also { pager = it }
        // 160 dp converted to pixels; at density 2.0 the height is 320.
        val height = (160 * context.resources.displayMetrics.density).toInt()
        // refreshCards removes all injected views first, so the kept pager is added back after
        // being detached.
        page.layoutForInjection.addView(viewPager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
    }

    private fun cardView(name: String): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply {
            text = name
            textSize = 20f
        })
        addView(Button(context).apply {
            text = AppStrings.getString("tx_card_action")
            // Each button sends its own card's name, which the carousel test finds in the log.
            setOnClickListener { fragment.cardActionButtonListener(CardAction(name)) }
        })
    }
}
