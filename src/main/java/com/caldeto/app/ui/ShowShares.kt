package com.caldeto.app.ui

import android.view.View
import com.caldeto.app.R
import com.caldeto.app.api.Share

internal fun SpacesActivity.showShares(shares: List<Share>) {
        binding.swipeShares.isRefreshing = false
        binding.progressShares.visibility = View.GONE
        // The label is only set visible here; loadShares hides it before every load.
        if (shares.isEmpty()) {
            binding.emptyShares.visibility = View.VISIBLE
            binding.emptyShares.text = getString(R.string.no_shares)
        }
        shareAdapter.submitList(shares)
}
