/*
 * Wraps LocationManager GPS updates behind one listener held in this object, delivering each fix
 * wrapped in a LocationResult. init must run before requestUpdates, since the context is lateinit.
 */
package common

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Delivers the device's location fixes from [LocationManager]. The application context is given
 * once, by the start activity.
 */
object LocationHelper {

    /**
     * One delivery of location updates.
     */
    class LocationResult(val lastLocation: Location?)

    private lateinit var context: Context
    private var listener: LocationListener? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Starts GPS updates; each fix reaches [callback]. A new request replaces the previous one.
     */
    @SuppressLint("MissingPermission")
    fun requestUpdates(callback: (LocationResult) -> Unit) {
        val manager = context.getSystemService(LocationManager::class.java)
        // Removing the old listener first keeps only one registration alive, so an earlier
        // callback stops getting fixes.
        listener?.let { manager.removeUpdates(it) }
        val newListener = LocationListener { location -> callback(LocationResult(location)) }
        listener = newListener
        // Updates come at most every 10,000 ms with no minimum distance, and are delivered on the
        // main looper's thread.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10_000L, 0f, newListener, Looper.getMainLooper())
    }
}
