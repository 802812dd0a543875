package com.caldeto.app.ui

import android.view.View
import android.widget.Toast
import com.caldeto.app.api.Space

/** Aplica el icono recién subido a la caché local y refresca el listado. */
internal fun SpacesActivity.applyUploadedIcon(fileName: String, space: Space) {
    val idx = spaces.indexOfFirst { it.id == space.id }
    // A space missing from the list leaves the cache untouched, but the spinner and toast still
    // follow.
    if (idx >= 0) {
        spaces[idx] = spaces[idx].copy(logo = fileName)
        refreshAdapter()
    }
    binding.progressBar.visibility = View.GONE
    Toast.makeText(this, "Icono actualizado", Toast.LENGTH_SHORT).show()
}
