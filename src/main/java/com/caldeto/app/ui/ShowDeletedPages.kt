/*
 * Finishes loading the deleted-pages bottom sheet by hiding the spinner and showing either the
 * empty label or the list, never both at once.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.api.DeletedPage
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.progressindicator.CircularProgressIndicator

internal fun SpacesActivity.showDeletedPages(progress: CircularProgressIndicator, allDeletedPages: List<DeletedPage>, tvEmpty: TextView, rvDeleted: RecyclerView, dialog: BottomSheetDialog) {
    progress.visibility = View.GONE
    if (allDeletedPages.isEmpty()) {
        tvEmpty.visibility = View.VISIBLE
        rvDeleted.visibility = View.GONE
    } else {
        tvEmpty.visibility = View.GONE
        rvDeleted.visibility = View.VISIBLE
        // A new adapter is built on every call, holding the given list, this activity and the
        // dialog.
        rvDeleted.adapter = DeletedPagesAdapter(allDeletedPages, this, dialog)
    }
}
