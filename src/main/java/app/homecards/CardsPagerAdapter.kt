package app.homecards

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * ViewPager adapter for horizontal card carousel.
 *
 * Set cards via [setCards] to replace the card views in the ViewPager.
 */
class CardsPagerAdapter(cardsToBeInjected: List<Any>) : PagerAdapter() {
    /**
     * Every element must be a View. instantiateItem and destroyItem cast it, so a non-View throws
     * ClassCastException.
     */
    private var cards: List<Any> = cardsToBeInjected

    override fun getCount(): Int = cards.size

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // The page key object is the view itself, so identity comparison is enough.
        return view === any
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The page's own view: after setCards, cards[position] is a card of the new list.
        container.removeView(any as View)
    }

    // A page no longer in the list is removed, so setCards shows the new views.
    override fun getItemPosition(any: Any): Int = cards.indexOf(any).takeIf { it >= 0 } ?: POSITION_NONE


    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
        container.addView(cards[position] as View)
        return cards[position]

    }


    fun setCards(cardsToBeInjected: List<Any>) {
        // Swaps the whole list, then lets the ViewPager recount pages.
        this.cards = cardsToBeInjected
        notifyDataSetChanged()
    }
}
