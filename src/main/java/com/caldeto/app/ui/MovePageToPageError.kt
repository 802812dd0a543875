/*
 * Shows the exception message of a failed page-to-page move in a long toast.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal class MovePageToPageError(private val activity: SpacesActivity, private val e: Exception) {
    operator fun invoke() {
        Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
