/*
 * After share creation fails, clears isCreatingShare and shows the exception's message in a long
 * toast.
 */
package com.caldeto.app.ui

import android.widget.Toast

class CreateShareError(private val activity: SpacesActivity, private val e: Exception) {
    operator fun invoke() {
        activity.isCreatingShare = false
        Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
