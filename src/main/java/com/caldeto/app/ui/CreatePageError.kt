/*
 * Shows a short toast with the exception's message after a page creation fails.
 */
package com.caldeto.app.ui

import android.widget.Toast

class CreatePageError(private val activity: SpacesActivity, private val e: Exception) {
    operator fun invoke() {
        Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
