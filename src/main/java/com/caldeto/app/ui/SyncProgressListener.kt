/*
 * Receives sync progress off the UI thread and posts it there, showing space and page counters in
 * the dialog only while it is still open.
 */
package com.caldeto.app.ui

import android.app.AlertDialog
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi

class SyncProgressListener(
    private val activity: SpacesActivity,
    private val progressDialog: AlertDialog
) : (CachedApi.SyncProgress) -> Unit {
    override fun invoke(progress: CachedApi.SyncProgress) {
        activity.runOnUiThread {
            if (progressDialog.isShowing)
                progressDialog.setMessage(activity.getString(R.string.sync_progress, progress.spaceIndex, progress.totalSpaces, progress.pageIndex, progress.totalPages))
        }
    }
}
