/*
 * Stops both recent-pages loading indicators when offline. The fixed offline notice appears only
 * when no cached list was passed in.
 */
package com.caldeto.app.ui

import android.view.View
import com.caldeto.app.api.Page

internal fun SpacesActivity.showRecentPagesOffline(cached: List<Page>?) {
        binding.swipeRecent.isRefreshing = false
        binding.progressRecent.visibility = View.GONE
        if (cached == null) {
            binding.emptyRecent.visibility = View.VISIBLE
            binding.emptyRecent.text = "No disponible sin conexión"
        }
}
