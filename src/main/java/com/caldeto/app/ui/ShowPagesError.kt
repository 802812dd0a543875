/*
 * Stores an empty page list for the failed space, clears all child and expansion state, redraws,
 * then toasts the error message.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.api.Space

internal fun SpacesActivity.showPagesError(space: Space, e: Exception) {
    pagesMap[space.id] = emptyList()
    childPagesMap.clear()
    expandedPages.clear()
    refreshAdapter()
    Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
}
