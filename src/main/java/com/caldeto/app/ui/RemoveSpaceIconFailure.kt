/*
 * When space icon removal fails, hides the progress bar and shows the error message in a long
 * toast.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast

internal fun SpacesActivity.removeSpaceIconFailure(e: Exception) {
    binding.progressBar.visibility = View.GONE
    Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
