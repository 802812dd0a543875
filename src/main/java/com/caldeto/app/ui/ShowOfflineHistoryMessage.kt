/*
 * Hides the activity's progress bar and shows the offline notice as a long toast.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast

internal fun showOfflineHistoryMessage(activity: PageEditorActivity) {
    activity.binding.progressBar.visibility = View.GONE
    Toast.makeText(activity, "No disponible sin conexión", Toast.LENGTH_LONG).show()
}
