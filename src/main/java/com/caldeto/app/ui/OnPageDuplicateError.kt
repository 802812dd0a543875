/*
 * Shows the failure message in a long toast when duplicating a page fails.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun onPageDuplicateError(activity: SpacesActivity, e: Exception) {
    Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
