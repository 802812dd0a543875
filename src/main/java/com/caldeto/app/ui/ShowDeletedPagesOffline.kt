/*
 * Ends a deleted-pages load made without a connection by hiding the spinner and showing a fixed
 * notice in the empty label.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView
import com.google.android.material.progressindicator.CircularProgressIndicator

internal fun showDeletedPagesOffline(progress: CircularProgressIndicator, tvEmpty: TextView) {
    progress.visibility = View.GONE
    tvEmpty.text = "No disponible sin conexión"
    tvEmpty.visibility = View.VISIBLE
}
