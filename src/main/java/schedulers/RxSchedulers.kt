package schedulers

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * rxjava schedulers of the app.
 */
object RxSchedulers {
    private val main: Scheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

    /**
     * Runs work on the main Looper.
     */
    fun mainThread(): Scheduler = main
}
