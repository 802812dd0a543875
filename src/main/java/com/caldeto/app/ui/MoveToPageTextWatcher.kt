/*
 * Re-filters the move-to page list each time the search text changes. It passes the typed text,
 * together with the same shared holders used by loadMoveToPageList, to
 * SpacesActivity.updateMoveToPageList. The before and after callbacks are left empty.
 */
package com.caldeto.app.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.api.Page
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

internal class MoveToPageTextWatcher(
    private val allPages: Ref.ObjectRef<MutableList<Page>>,
    private val filteredPages: Ref.ObjectRef<MutableList<Page>>,
    private val tvEmpty: TextView,
    private val rv: RecyclerView,
    private val activity: SpacesActivity,
    private val dialog: BottomSheetDialog,
    private val page: Page
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is treated as an empty query.
        val query = s?.toString() ?: ""
        SpacesActivity.updateMoveToPageList(allPages, filteredPages, tvEmpty, rv, activity, dialog, page, query)
    }

    override fun afterTextChanged(s: Editable?) {}
}
