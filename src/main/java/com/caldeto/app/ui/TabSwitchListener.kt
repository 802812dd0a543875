/*
 * Switches the main screen's panels when a tab is chosen. Every content panel is hidden first,
 * then the panel for the selected position is shown. The two floating buttons are set for that
 * tab, and for every tab but the first the matching data loader is called. Selecting or
 * unselecting a tab also recolors it from the colour attribute at its position.
 */
package com.caldeto.app.ui

import android.view.View
import com.google.android.material.tabs.TabLayout

class TabSwitchListener(private val tabColorAttrs: IntArray, private val activity: SpacesActivity) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // tabColorAttrs needs one entry for each tab position, or this indexing throws.
            activity.applyTabColor(tab, tabColorAttrs[tab.position], true)
            activity.binding.spacesContent.visibility = View.GONE
            activity.binding.recentContent.visibility = View.GONE
            activity.binding.sharesContent.visibility = View.GONE
            activity.binding.settingsContent.visibility = View.GONE
            // Positions 0 to 3 map to spaces, recent, shares and settings; any other position
            // leaves all panels hidden and the buttons unchanged.
            when (tab.position) {
                0 -> {
                    activity.binding.spacesContent.visibility = View.VISIBLE
                    activity.binding.fabAddSpace.visibility = View.VISIBLE
                    activity.binding.fabSearch.visibility = View.VISIBLE
                }
                1 -> {
                    activity.binding.recentContent.visibility = View.VISIBLE
                    activity.binding.fabAddSpace.visibility = View.GONE
                    activity.binding.fabSearch.visibility = View.VISIBLE
                    activity.loadRecentPages()
                }
                2 -> {
                    activity.binding.sharesContent.visibility = View.VISIBLE
                    activity.binding.fabAddSpace.visibility = View.GONE
                    activity.binding.fabSearch.visibility = View.GONE
                    activity.loadShares()
                }
                3 -> {
                    activity.binding.settingsContent.visibility = View.VISIBLE
                    activity.binding.fabAddSpace.visibility = View.GONE
                    activity.binding.fabSearch.visibility = View.GONE
                    activity.loadUserProfile()
                }
            }
        }
        override fun onTabUnselected(tab: TabLayout.Tab) { activity.applyTabColor(tab, tabColorAttrs[tab.position], false) }
        /**
         * Reselecting does nothing, so the current tab's data is not reloaded.
         */
        override fun onTabReselected(tab: TabLayout.Tab) {}
    }
