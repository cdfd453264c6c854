/*
 * Robolectric tests of the biometric prompt the home page raises when it starts, and of the
 * screen-view log line written on each resume. The Before step makes the shadow BiometricManager
 * report that the device can authenticate, so only the IS_SHOW_SECURE_ACCESS setting decides
 * whether a prompt appears. tracked() counts the home_page screen views logged so far.
 */
package app.homecards

import android.hardware.biometrics.BiometricManager
import app.homecards.HomeTestSupport.app
import app.homecards.HomeTestSupport.idle
import app.homecards.HomeTestSupport.logged
import app.homecards.HomeTestSupport.settings
import app.homecards.HomeTestSupport.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import preferences.AppPrefs

@RunWith(RobolectricTestRunner::class)
class ResumeTest {

    @Before
    fun deviceCanAuthenticate() {
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
    }

    private fun tracked() = logged().count { it == "Screen viewed: home_page (HomeFragment)" }

    @Test
    fun biometricPromptShowsOnceWhenEnabled() {
        settings("IS_SHOW_SECURE_ACCESS" to "true")
        val controller = start()
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(logged().contains("Biometric authentication succeeded"))
        assertTrue(AppPrefs.prefs().getBoolean("isBiometricPromptShown", false))

        // Once a successful prompt has set isBiometricPromptShown, pausing and resuming raises no
        // new prompt but logs a second screen view, so tracked() reaches 2.
        controller.pause().resume()
        idle()
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        assertEquals(2, tracked())
    }

    @Test
    fun noBiometricPromptWhenTheSettingIsFalse() {
        start()
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        assertEquals(1, tracked())
    }
}
