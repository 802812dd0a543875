/*
 * Shows the exception's message in a long toast after share deletion fails.
 */
package com.caldeto.app.ui

import android.widget.Toast

class DeleteShareError(private val activity: SpacesActivity, private val e: Exception) {
    operator fun invoke() {
        Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
