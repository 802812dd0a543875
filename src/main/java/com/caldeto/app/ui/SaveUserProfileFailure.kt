/*
 * Re-enables the save profile button after a failed save and shows the error in a long toast.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun SpacesActivity.saveUserProfileFailure(e: Exception) {
    binding.btnSaveProfile.isEnabled = true
    Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
