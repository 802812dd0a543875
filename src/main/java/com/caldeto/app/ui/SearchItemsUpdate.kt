/*
 * Replaces the caller's result list with search items, refreshes the adapter and switches the
 * empty-state view to match.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView
import com.caldeto.app.api.SearchResult

class SearchItemsUpdate(
    private val results: MutableList<SearchResult>,
    private val items: List<SearchResult>,
    private val adapter: ShareDialogAdapter,
    private val tvEmpty: TextView
) {
    fun update() {
        results.clear()
        results.addAll(items)
        adapter.notifyDataSetChanged()
        // For an empty list the view is visible with a no-results message. Otherwise it is hidden
        // and its text is cleared.
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        tvEmpty.text = if (items.isEmpty()) "No se encontraron resultados" else ""
    }
}
