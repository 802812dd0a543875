/*
 * Clears the logo of the matching entry in the activity's spaces list and refreshes the adapter,
 * then hides the progress bar and confirms.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast
import com.caldeto.app.api.Space

internal fun SpacesActivity.removeSpaceIconSuccess(space: Space) {
    val idx = spaces.indexOfFirst { it.id == space.id }
    // If no entry has that id, only the progress bar and toast steps run.
    if (idx >= 0) {
        spaces[idx] = spaces[idx].copy(logo = null)
        refreshAdapter()
    }
    binding.progressBar.visibility = View.GONE
    Toast.makeText(this, "Icono eliminado", Toast.LENGTH_SHORT).show()
}
