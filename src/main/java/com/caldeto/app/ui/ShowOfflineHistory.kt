/*
 * Replaces the history progress indicator with an offline notice in the empty view.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView

internal fun showOfflineHistory(progress: View, emptyView: TextView) {
    progress.visibility = View.GONE
    emptyView.text = "No disponible sin conexión"
    emptyView.visibility = View.VISIBLE
}
