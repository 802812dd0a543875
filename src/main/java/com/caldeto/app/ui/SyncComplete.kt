/*
 * Closes the progress dialog if it is shown, toasts the synced and error counts, then reloads the
 * spaces list.
 */
package com.caldeto.app.ui

import android.app.AlertDialog
import android.widget.Toast
import com.caldeto.app.R

internal fun showSyncComplete(
    progressDialog: AlertDialog,
    activity: SpacesActivity,
    synced: Int,
    errors: Int
) {
    if (progressDialog.isShowing) progressDialog.dismiss()
    Toast.makeText(activity, activity.getString(R.string.sync_complete, synced, 0, errors), Toast.LENGTH_LONG).show()
    activity.loadSpaces()
}
