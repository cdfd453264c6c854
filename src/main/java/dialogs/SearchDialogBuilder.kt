/*
 * Builds, without showing, a dialog titled with the recent searches string that lists every
 * search, plus a close button.
 */
package dialogs

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import localization.AppStrings
import model.SearchCard

/**
 * Builds the dialog that lists every recent search.
 */
object SearchDialogBuilder {
    fun build(searchCards: List<SearchCard>, activity: AppCompatActivity): AlertDialog {
        // Each row is the full route, two spaces, then the departure date; rows get no click
        // listener, so choosing one starts no action.
        val items = searchCards.map { "${it.routeInfo()}  ${it.details().departureDate}" }.toTypedArray<CharSequence>()
        return AlertDialog.Builder(activity)
            .setTitle(AppStrings.getString("tx_recent_searches"))
            .setItems(items, null)
            .setNegativeButton(AppStrings.getString("tx_close"), null)
            .create()
    }
}
