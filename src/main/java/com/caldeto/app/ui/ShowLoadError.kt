/*
 * Hides the progress bar and shows a long toast; a null exception message prints as null.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast

internal fun showLoadError(activity: PageEditorActivity, e: Exception) {
    activity.binding.progressBar.visibility = View.GONE
    Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
