/*
 * After a successful save, re-enables the save profile button and shows the profile_updated string
 * in a short toast.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R

internal fun SpacesActivity.saveUserProfileSuccess() {
    binding.btnSaveProfile.isEnabled = true
    Toast.makeText(this, R.string.profile_updated, Toast.LENGTH_SHORT).show()
}
