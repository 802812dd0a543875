/*
 * Hides the activity's progress bar and shows the exception's message in a long toast.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast

internal fun showHistoryLoadError(activity: PageEditorActivity, e: Exception) {
    activity.binding.progressBar.visibility = View.GONE
    Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
