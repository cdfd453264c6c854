/*
 * Reads device facts through the application context stored by init: the ANDROID_ID, and whether
 * weak biometrics can authenticate. A missing biometric service, or any result other than success,
 * counts as no support.
 */
package device

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.provider.Settings

/**
 * Facts about this device. The application context is given once, by the start activity.
 */
object Device {
    /**
     * Kept as the application context, so holding it in this object does not keep an activity
     * alive; reading it before init throws.
     */
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * The device's ANDROID_ID, or "" when it has none.
     */
    fun deviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Whether the device can authenticate the user with a biometric.
     */
    fun supportsBiometric(): Boolean =
        context.getSystemService(BiometricManager::class.java)
            ?.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
}
