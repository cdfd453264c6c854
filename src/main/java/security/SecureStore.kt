/*
 * Shows the platform biometric prompt with the given subtitle and only logs its outcome; the
 * caller gets nothing back.
 */
package security

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import localization.AppStrings
import logging.Logger

/**
 * Secure access to the app through the platform's biometric prompt.
 */
object SecureStore {

    /**
     * Shows the biometric prompt and logs its outcome.
     */
    fun showBiometricPrompt(context: Context, subtitle: String) {
        // The main executor runs the button and authentication callbacks on the main thread.
        val executor = context.mainExecutor
        val prompt = BiometricPrompt.Builder(context)
            .setTitle(AppStrings.getString("tx_secure_access_title"))
            .setSubtitle(subtitle)
            .setNegativeButton(AppStrings.getString("tx_merciapps_cancel"), executor) { _, _ ->
                Logger.info("Biometric prompt cancelled")
            }
            .build()
        // onAuthenticationFailed reports an attempt that was not recognised, with the prompt still
        // open; onAuthenticationError reports an error that ends authentication.
        prompt.authenticate(CancellationSignal(), executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                Logger.info("Biometric authentication succeeded")
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                Logger.warn("Biometric authentication error: $errString")
            }

            override fun onAuthenticationFailed() {
                Logger.warn("Biometric authentication failed")
            }
        })
    }
}
