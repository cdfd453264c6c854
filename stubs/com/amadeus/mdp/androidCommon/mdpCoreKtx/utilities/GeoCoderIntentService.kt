package com.amadeus.mdp.androidCommon.mdpCoreKtx.utilities

import android.content.Context
import android.location.Geocoder
import android.location.Location
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Stand-in for the outside geocoding service: reverse-geocodes a location with the platform's
 * Geocoder on a background thread and publishes the place's name on [results]. A failed lookup
 * reaches the observers' onError; later observers get a fresh stream.
 */
object GeoCoderIntentService {
    private var subject: Subject<String> = PublishSubject.create<String>().toSerialized()

    fun results(): Observable<String> = subject

    fun startAddressLookup(context: Context, location: Location) = lookup(context, location)

    fun startDynamicCardLookup(context: Context, location: Location) = lookup(context, location)

    private fun lookup(context: Context, location: Location) {
        val geocoder = Geocoder(context.applicationContext)
        Schedulers.io().scheduleDirect {
            try {
                @Suppress("DEPRECATION")
                val address = geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
                (address?.locality ?: address?.featureName)?.let { subject.onNext(it) }
            } catch (e: Exception) {
                val failed = subject
                subject = PublishSubject.create<String>().toSerialized()
                failed.onError(e)
            }
        }
    }
}
