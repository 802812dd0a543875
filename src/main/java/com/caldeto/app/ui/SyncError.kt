/*
 * Closes the progress dialog, then toasts either the error message or a short cancelled notice.
 */
package com.caldeto.app.ui

import android.app.AlertDialog
import android.widget.Toast
import com.caldeto.app.R
import java.util.concurrent.CancellationException

internal fun showSyncError(
    progressDialog: AlertDialog,
    e: Exception,
    activity: SpacesActivity
) {
    if (progressDialog.isShowing) progressDialog.dismiss()
    // A message containing "cancelled" in any case, or a CancellationException, counts as a
    // cancel.
    if (e.message?.contains("cancelled", ignoreCase = true) != true && e !is CancellationException) {
        Toast.makeText(activity, e.message ?: "Error", Toast.LENGTH_LONG).show()
    } else {
        Toast.makeText(activity, R.string.sync_cancelled, Toast.LENGTH_SHORT).show()
    }
}
