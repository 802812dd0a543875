/*
 * Stops the spaces loading indicators and shows an error, except that an authorization failure
 * clears cached user data and the session and returns to login.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast
import com.caldeto.app.R

internal fun SpacesActivity.showSpacesLoadError(e: Exception) {
            binding.swipeSpaces.isRefreshing = false
            binding.progressBar.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
            val msg = e.message ?: ""
            // Authorization failure is detected only from the message text; for example, a message
            // containing 401 takes this branch, while a null message becomes empty and never does.
            if (msg.contains("401") || msg.contains("Unauthorized")) {
                binding.emptyView.text = "Sesión expirada. Redirigiendo..."
                Toast.makeText(this, "Sesión expirada", Toast.LENGTH_SHORT).show()
                pageCacheManager.clearUserCache()
                sessionManager.clear()
                goToLogin()
            } else {
                binding.emptyView.text = getString(R.string.error_loading) + "\n$msg"
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            }
        }
