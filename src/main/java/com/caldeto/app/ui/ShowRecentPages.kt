package com.caldeto.app.ui

import android.view.View
import com.caldeto.app.R
import com.caldeto.app.api.Page

internal fun SpacesActivity.showRecentPages(pages: List<Page>) {
        binding.swipeRecent.isRefreshing = false
        binding.progressRecent.visibility = View.GONE

        // The empty label is only shown here; loadRecentPages hides it before every load.
        if (pages.isEmpty()) {
            binding.emptyRecent.visibility = View.VISIBLE
            binding.emptyRecent.text = getString(R.string.no_recent_pages)
        }
        // The cache is written before the list is submitted, empty lists included.
        saveRecentCache(pages)
        recentAdapter.submitList(pages)
}
