/*
 * Ends the shares refresh and loading indicator and shows a fixed message in the shares empty view
 * in place of content.
 */
package com.caldeto.app.ui

import android.view.View

internal fun SpacesActivity.showSharesUnavailable() {
                binding.swipeShares.isRefreshing = false
                binding.progressShares.visibility = View.GONE
                binding.emptyShares.visibility = View.VISIBLE
                binding.emptyShares.text = "No disponible sin conexión"
            }
