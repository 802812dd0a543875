/*
 * Loads every page in the moved page's space, drops the moved page itself, and stores the result
 * in the shared allPages holder. It then refreshes the move-to list on the main thread with an
 * empty query. The Ref holders are the same ones MoveToPageTextWatcher reads, so later typing
 * filters this loaded list. On any exception it shows a toast and closes the dialog.
 */
package com.caldeto.app.ui

import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.api.Page
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadMoveToPageList(activity: SpacesActivity, page: Page, allPages: Ref.ObjectRef<MutableList<Page>>, filteredPages: Ref.ObjectRef<MutableList<Page>>, tvEmpty: TextView, rv: RecyclerView, dialog: BottomSheetDialog) {
    try {
        val spaceId = page.spaceId
        // A page with no spaceId gets an empty list, so no API call is made.
        val pagesList = if (spaceId != null) activity.api.getAllPagesInSpace(spaceId) else emptyList<Page>()
        // The page being moved can't be its own target
        allPages.element = pagesList.filter { it.id != page.id }.toMutableList()
        withContext(Dispatchers.Main) {
            SpacesActivity.updateMoveToPageList(allPages, filteredPages, tvEmpty, rv, activity, dialog, page, "")
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
            dialog.dismiss()
        }
    }
}
