/*
 * Applies loaded history content: stores it as the activity's current content, loads it into the
 * editor, and hides progress and the history card.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast
import com.caldeto.app.R

internal fun finishHistoryLoad(activity: PageEditorActivity, content: String) {
    activity.currentPageContent = content
    activity.loadEditorContent(content)
    activity.binding.progressBar.visibility = View.GONE
    activity.binding.historyCard.visibility = View.GONE
    // Resets the toggle icon to match the collapsed card.
    activity.binding.btnToggleHistory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0)
    Toast.makeText(activity, "Versión cargada", Toast.LENGTH_SHORT).show()
}
