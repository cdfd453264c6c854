/*
 * Small view helpers for recent search cards: a fixed placeholder background, and showing a dialog
 * only while its activity is alive.
 */
package helpers

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.R
import model.SearchCard

/**
 * Helpers of the recent search cards.
 */
object CardHelper {

    /**
     * Shows the card's background: the plain placeholder image.
     */
    @Suppress("UNUSED_PARAMETER")
    fun loadBackground(view: ImageView, card: SearchCard, context: Context) {
        view.setImageResource(R.drawable.card_placeholder)
    }

    /**
     * Shows [dialog] while [activity] is alive.
     */
    fun show(dialog: AlertDialog, activity: AppCompatActivity) {
        // Calls on a finishing or destroyed activity are dropped, since a dialog cannot be
        // attached to an activity in that state.
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
        }
    }
}
