/*
 * Replaces the options progress indicator with the empty-history text, set to a fixed Spanish
 * offline notice.
 */
package com.caldeto.app.ui

import android.annotation.SuppressLint
import android.view.View

@SuppressLint("SetTextI18n")
private suspend fun PageEditorActivity.loadPageHistoryOffline() {
    binding.progressOptions.visibility = View.GONE
    binding.emptyHistory.visibility = View.VISIBLE
    binding.emptyHistory.text = "No disponible sin conexión"
}
