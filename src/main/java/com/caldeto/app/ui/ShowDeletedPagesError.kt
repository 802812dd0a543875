/*
 * Ends a failed deleted-pages load by hiding the spinner and reusing the empty label to show the
 * exception message.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView
import com.google.android.material.progressindicator.CircularProgressIndicator

internal fun showDeletedPagesError(progress: CircularProgressIndicator, tvEmpty: TextView, e: Exception) {
    progress.visibility = View.GONE
    tvEmpty.text = "Error: ${e.message}"
    tvEmpty.visibility = View.VISIBLE
}
