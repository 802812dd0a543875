/*
 * Makes the empty-state view visible and fills it with the exception's message.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView

internal fun showSearchError(tvEmpty: TextView, e: Exception) {
    tvEmpty.visibility = View.VISIBLE
    tvEmpty.text = "Error: ${e.message}"
}
