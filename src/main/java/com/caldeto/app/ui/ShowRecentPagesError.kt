/*
 * Stops both recent-pages loading indicators after a failure. The error text appears only when no
 * cached list was passed in.
 */
package com.caldeto.app.ui

import android.view.View
import com.caldeto.app.api.Page

internal fun SpacesActivity.showRecentPagesError(cached: List<Page>?, e: Exception) {
        binding.swipeRecent.isRefreshing = false
        binding.progressRecent.visibility = View.GONE
        if (cached == null) {
            binding.emptyRecent.visibility = View.VISIBLE
            binding.emptyRecent.text = "Error: ${e.message}"
        }
}
