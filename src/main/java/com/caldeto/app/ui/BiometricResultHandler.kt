/*
 * On a true result, marks biometrics enabled and checks the switch; false is ignored.
 */
package com.caldeto.app.ui

internal class BiometricResultHandler(private val activity: SpacesActivity) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) { if (success) { activity.biometricEnabled = true; activity.binding.switchBiometric.isChecked = true } }
}
