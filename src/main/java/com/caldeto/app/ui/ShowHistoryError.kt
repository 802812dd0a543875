/*
 * Replaces the history progress indicator with an empty view that shows the exception's message.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView

internal fun showHistoryError(progress: View, emptyView: TextView, e: Exception) {
    progress.visibility = View.GONE
    emptyView.text = "Error: ${e.message}"
    emptyView.visibility = View.VISIBLE
}
