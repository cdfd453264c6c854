/*
 * Shows recent search cards in a RecyclerView and lets the user open a card's search or delete the
 * card. onCreateViewHolder inflates each item, and onBindViewHolder first sets the holder's click
 * listeners, then fills the card through CardBinder. Tapping a card posts events on the default
 * EventBus, and deleting a card removes it from the shared searchCards list. The adapter and its
 * inner holders edit that same list, so the item count and positions change as soon as a card is
 * deleted. The activity is held only weakly, so actions that need it do nothing once it has been
 * collected.
 */
package app.homecards

import analytics.CardRequests
import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIds
import app.resources.ResourceLayouts
import binders.CardBinder
import com.amadeus.mdp.dhpPage.dhprecentsearchcard.DHPRecentCard
import common.PageType
import dialogs.SearchDialogBuilder
import events.CardActionEvent
import events.SearchPageEvent
import helpers.CardHelper
import localization.AppStrings
import model.SearchCard
import model.SearchData
import org.greenrobot.eventbus.EventBus
import search.SearchState
import storage.PrefsStore
import util.Flags
import java.lang.ref.WeakReference

/**
 * RecyclerView adapter for displaying recent search cards with delete capability.
 */
class RecentSearchAdapter(
        private val searchCards: ArrayList<SearchCard>,
        private val searchDataMaps: ArrayList<LinkedHashMap<String, SearchData>>?,
        private val activityRef: WeakReference<AppCompatActivity>,
        private val onEmptyCallback: () -> Unit
) : RecyclerView.Adapter<RecentSearchAdapter.RecentCardViewHolder>() {

    /**
     * bind runs first so the listeners capture this card; the alternate layout path skips the
     * standard extras and search data, and finishBinding runs on both paths.
     */
    override fun onBindViewHolder(holder: RecentCardViewHolder, position: Int) {
        val card = searchCards[position]
        holder.bind(card, activityRef)
        holder.card.apply {
            setTripType(card.details().tripType())
            setRecentFareStyles(card.details().tripType())

            CardHelper.loadBackground(cardBackground, card, context)
            CardBinder.bindCommonDetails(this, card)
            
            if (CardBinder.hasAlternateLayout(card)) {
                CardBinder.bindAlternateLayout(this, card)
            } else {
                CardBinder.bindStandardLayout(this, card)
                CardBinder.bindStandardExtras(this, card)
                CardBinder.bindSearchData(this, card, searchDataMaps)
            }
            
            CardBinder.finishBinding(this, card)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            ResourceLayouts.DHP_RECENT_SEARCH_ITEM_LAYOUT,
            parent,
            false
        )
        return RecentCardViewHolder(view)
    }

    /**
     * Follows searchCards directly, so a deletion lowers the count at once.
     */
    override fun getItemCount() = searchCards.size

    /**
     * The keys are taken as adapter positions, so a map with keys 0 and 3 redraws items 0 and 3;
     * the image strings are not read here.
     */
    fun onImagesLoaded(imagesMap: Map<Int, String>) {
        imagesMap.keys.forEach { notifyItemChanged(it) }
    }

    /**
     * The event uses fixed card and category names with 0 as the last argument, and the
     * ConnectivityManager comes from the context passed in.
     */
    fun postCardAction(context: Context) {
        EventBus.getDefault().post(CardActionEvent(
            "CARD_ACTION",
            CardRequests.build(
                context,
                context.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager,
                PageType.HOME_PAGE.pageName(),
                "DHP_RECENT_CARD",
                "DHP_RECENT_CARD",
                "CARD_CATEGORY_STANDARD",
                "ACTION_CARD",
                0
            )
        ))
    }

    /**
     * No dialog is built if the activity is gone.
     */
    fun showRecentSearches() {
        activityRef.get()?.let { activity ->
            val alertDialog = SearchDialogBuilder.build(searchCards, activity)
            CardHelper.show(alertDialog, activity)
        }
    }

    /**
     * ViewHolder for recent search card with delete functionality.
     */
    inner class RecentCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Visibility is only ever set to VISIBLE in bind when the flag is on; otherwise it keeps
         * the value from the layout.
         */
        private val deleteIcon: ImageView = itemView.findViewById(ResourceIds.DELETE_ICON)
        val card: DHPRecentCard = itemView.findViewById(ResourceIds.DHP_RECENT_CARD)

        fun bind(searchCard: SearchCard, activityRef: WeakReference<AppCompatActivity>) {
            // The bundle carries this card under "searchData" and is sent with the search page
            // event.
            val args = bundleOf("searchData" to searchCard)
            if (Flags.isTrue(AppStrings.getConfig("enableDeleteDHPRecentSearchCard"))) {
                deleteIcon.visibility = View.VISIBLE
            }

            card.dhpRecentCardContainer.setOnClickListener {
                // Only tripType "M" calls isRoundTrip(false); every other value calls
                // isOneWay(false).
                if (searchCard.details().tripType() == "M") {
                    SearchState.isRoundTrip(false)
                } else {
                    SearchState.isOneWay(false)
                }
                // The card action is posted with the application context and is skipped if the
                // activity is gone.
                activityRef.get()?.applicationContext?.let {
                    postCardAction(it)
                }
                CardBinder.prepareSearch(searchCard)
                CardBinder.prepareSearchDetails(searchCard)
                CardBinder.prepareOrigin(searchCard.origin())
                CardBinder.prepareRouteInfo(searchCard.routeInfo())
                // The event names the activity's class and passes the weak reference on, not the
                // activity itself.
                activityRef.get()?.let {
                    EventBus.getDefault().post(SearchPageEvent(
                            it::class.java.simpleName,
                            "SEARCH_PAGE",
                            activityRef, args
                    ))
                }
            }
            deleteIcon.setOnClickListener {
                showDeleteConfirmation()
            }
        }

        fun showDeleteConfirmation() {
            activityRef.get()?.let { activity ->
                val title = AppStrings.getString("tx_merciapps_are_you_sure")

                val ok = AppStrings.getString("tx_merci_awd_ok")
                val cancel = AppStrings.getString("tx_merciapps_cancel")

                AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setPositiveButton(ok) { _, _ ->

                        val position = adapterPosition
                        // adapterPosition is NO_POSITION while the holder is unbound or being
                        // removed, so nothing is deleted or saved then.
                        if (position != RecyclerView.NO_POSITION) {
                            searchCards.removeAt(position)

                            // The whole remaining list is stored as its toString text under one
                            // key, replacing the previous value.
                            PrefsStore.save("recent_search_data_key", searchCards.toString())

                            notifyItemRemoved(position)
                            // Cards after the removed one are rebound so their positions match the
                            // shortened list.
                            notifyItemRangeChanged(position, itemCount)
                        }

                        // Checked on every confirm, so an already empty list calls onEmptyCallback
                        // again.
                        if (searchCards.size == 0) {
                            onEmptyCallback()
                        }
                    }
                    .setNegativeButton(cancel) { _, _ -> }
                    .show()
            }
        }
    }
}
