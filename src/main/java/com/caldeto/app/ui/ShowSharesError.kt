/*
 * Ends the shares refresh and loading indicator, then shows the exception message in the shares
 * empty view.
 */
package com.caldeto.app.ui

import android.view.View

internal fun SpacesActivity.showSharesError(e: Exception) {
            binding.swipeShares.isRefreshing = false
            binding.progressShares.visibility = View.GONE
            binding.emptyShares.visibility = View.VISIBLE
            binding.emptyShares.text = "Error: ${e.message}"
        }
