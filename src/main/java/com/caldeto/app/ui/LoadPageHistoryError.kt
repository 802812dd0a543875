/*
 * Replaces the options progress indicator with the empty-history text, which shows "Error: "
 * followed by the exception's message.
 */
package com.caldeto.app.ui

import android.annotation.SuppressLint
import android.view.View

@SuppressLint("SetTextI18n")
private suspend fun PageEditorActivity.loadPageHistoryError(e: Exception) {
    binding.progressOptions.visibility = View.GONE
    binding.emptyHistory.visibility = View.VISIBLE
    binding.emptyHistory.text = "Error: ${e.message}"
}
