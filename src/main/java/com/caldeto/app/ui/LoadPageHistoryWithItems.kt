/*
 * Shows the loaded page history. It hides the options progress indicator, then makes either the
 * empty-history text or the history list visible, and hands only a non-empty list to
 * renderHistory.
 */
package com.caldeto.app.ui

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import com.caldeto.app.BuildConfig
import com.caldeto.app.api.PageHistory

@SuppressLint("SetTextI18n")
private suspend fun PageEditorActivity.loadPageHistoryWithItems(
    history: List<PageHistory>
) {
    binding.progressOptions.visibility = View.GONE

    // Exactly one of emptyHistory and rvHistory ends up visible. emptyHistory's text is not set
    // here, so it keeps whatever was last assigned to it.
    if (history.isEmpty()) {
        binding.emptyHistory.visibility = View.VISIBLE
        binding.rvHistory.visibility = View.GONE
        if (BuildConfig.DEBUG) Log.d("PageEditor", "History is empty")
    } else {
        binding.emptyHistory.visibility = View.GONE
        binding.rvHistory.visibility = View.VISIBLE
        if (BuildConfig.DEBUG) Log.d("PageEditor", "Rendering history with ${history.size} items")
        renderHistory(history)
    }
}
