/*
 * Replaces the edited space in the activity's list by id, refreshes the list, and confirms with a
 * toast.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast
import com.caldeto.app.api.Space

fun updateSpaceSuccess(activity: SpacesActivity, space: Space, updated: Space) {
        val index = activity.spaces.indexOfFirst { it.id == space.id }
        // If no space matches the id, nothing is replaced, but the progress bar still hides.
        if (index >= 0) {
            activity.spaces[index] = updated
            activity.refreshAdapter()
        }
        activity.binding.progressBar.visibility = View.GONE
        Toast.makeText(activity, "Espacio actualizado", Toast.LENGTH_SHORT).show()
}
