/*
 * Shows the failure message in a short toast when deleting a space fails.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun onSpaceDeleteError(activity: SpacesActivity, e: Exception) {
    Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
}
