/*
 * Reports a failed avatar upload with the exception message in a long toast.
 */
package com.caldeto.app.ui

import android.widget.Toast

fun uploadAvatarFailure(activity: SpacesActivity, e: Exception) {
        Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
