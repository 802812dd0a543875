/*
 * Ends a history fetch by hiding progress, then showing either the empty view or the list that the
 * activity fills.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.api.PageHistory

internal fun showHistoryResult(
    progress: View,
    historyItems: List<PageHistory>,
    emptyView: TextView,
    recyclerView: RecyclerView,
    activity: PageEditorActivity,
    parent: View
) {
    progress.visibility = View.GONE
    // An empty list leaves the recycler's visibility untouched.
    if (historyItems.isEmpty()) {
        emptyView.visibility = View.VISIBLE
    } else {
        recyclerView.visibility = View.VISIBLE
        activity.renderHistory(historyItems, parent)
    }
}
