/*
 * Shows a failed load in the empty-state view, with the exception's message after a fixed prefix.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView

class RecentPagesError(private val tvEmpty: TextView, private val e: Exception) {
    fun update() {
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = "Error: ${e.message}"
    }
}
