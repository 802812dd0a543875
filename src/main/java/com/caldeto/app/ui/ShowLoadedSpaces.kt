/*
 * Replaces the activity's spaces list and page map with freshly loaded data, resets all expansion
 * state, and hands everything to the adapter.
 */
package com.caldeto.app.ui

import android.view.View
import com.caldeto.app.R
import com.caldeto.app.api.Page
import com.caldeto.app.api.Space

internal fun SpacesActivity.showLoadedSpaces(
    result: List<Space>,
    loadedPages: Map<String, List<Page>>
) {
            binding.swipeSpaces.isRefreshing = false
            spaces.clear()
            spaces.addAll(result)
            pagesMap.clear()
            pagesMap.putAll(loadedPages)
            // Child pages and expansion flags describe the previous data, so they are cleared
            // rather than left stale.
            childPagesMap.clear()
            expandedSpaces.clear()
            expandedPages.clear()
            adapter.submitList(spaces, pagesMap, expandedSpaces, childPagesMap, expandedPages)
            binding.progressBar.visibility = View.GONE
            // An empty result shows the no-spaces message.
            if (spaces.isEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
                binding.emptyView.text = getString(R.string.no_spaces)
            }
        }
