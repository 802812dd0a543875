/*
 * Copies items into results in place and notifies the adapter of a full change. It then shows the
 * no-results text only when items is empty.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView

import com.caldeto.app.api.SearchResult

internal fun showSearchResults(results: MutableList<SearchResult>, items: List<SearchResult>, adapter: SearchResultsAdapter, tvEmpty: TextView) {
    results.clear()
    results.addAll(items)
    adapter.notifyDataSetChanged()
    tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    tvEmpty.text = if (items.isEmpty()) "No se encontraron resultados" else ""
}
