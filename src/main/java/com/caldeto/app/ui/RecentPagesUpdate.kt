/*
 * Replaces the caller's result list with the given recent pages and refreshes the adapter. The
 * empty-state message is set only when the list ends up empty.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView
import com.caldeto.app.api.SearchResult

class RecentPagesUpdate(
    private val results: MutableList<SearchResult>,
    private val searchResults: List<SearchResult>,
    private val adapter: ShareDialogAdapter,
    private val tvEmpty: TextView
) {
    fun update() {
        results.clear()
        results.addAll(searchResults)
        adapter.notifyDataSetChanged()
        if (results.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = "No hay páginas recientes"
        }
    }
}
