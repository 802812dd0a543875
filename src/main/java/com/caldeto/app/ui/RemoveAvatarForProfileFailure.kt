/*
 * Shows a long toast with the exception message when avatar removal fails.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun SpacesActivity.removeAvatarForProfileFailure(e: Exception) {
    Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
