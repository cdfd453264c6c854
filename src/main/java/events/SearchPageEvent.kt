package events

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

/**
 * Asks for the search page to be opened from [source], with [args].
 */
class SearchPageEvent(
    val source: String,
    val page: String,
    val activityRef: WeakReference<AppCompatActivity>,
    val args: Bundle
)
