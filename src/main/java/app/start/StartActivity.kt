/*
 * Launcher activity that initialises the app-wide singletons with its context, then puts the home
 * fragment in the content area and logs the fragment lifecycle callbacks it receives.
 */
package app.start

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.homecards.HomeFragment
import callbacks.FragmentCallbacks
import common.LocationHelper
import device.Device
import localization.AppStrings
import logging.Logger
import preferences.AppPrefs

/**
 * The launcher activity: gives the application context to the singletons and shows the home page.
 */
class StartActivity : AppCompatActivity(), FragmentCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These run before the home fragment is created, since the presenters read strings,
        // settings, preferences and the device id through these singletons, whose contexts are
        // lateinit.
        AppStrings.init(this)
        AppPrefs.init(this)
        Device.init(this)
        LocationHelper.init(this)
        // Card actions from the fragment are only logged with the card's name; the carousel test
        // looks for this line.
        val home = HomeFragment.create(this) { action -> Logger.info("Card action: ${action.cardName}") }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, home).commit()
    }

    override fun onFragmentCreated(fragmentName: String) {
        Logger.info("Fragment created: $fragmentName")
    }

    override fun onFragmentViewCreated(fragmentName: String) {
        Logger.info("Fragment view created: $fragmentName")
    }
}
