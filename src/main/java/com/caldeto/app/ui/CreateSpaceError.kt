/*
 * Shows a short toast with the exception's message after space creation fails.
 */
package com.caldeto.app.ui

import android.widget.Toast

class CreateSpaceError(private val activity: SpacesActivity, private val e: Exception) {
    operator fun invoke() {
        Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
