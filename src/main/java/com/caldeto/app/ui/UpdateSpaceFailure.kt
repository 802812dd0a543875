/*
 * Hides the progress bar and shows the exception message in a long toast after a failed space
 * update.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast

fun updateSpaceFailure(activity: SpacesActivity, e: Exception) {
        activity.binding.progressBar.visibility = View.GONE
        Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
