/*
 * After a page is duplicated, shows a toast, reloads the pages of its space, marks that space
 * expanded and refreshes the list.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R
import com.caldeto.app.api.Page

internal fun onPageDuplicated(activity: SpacesActivity, newPage: Page, page: Page) {
    Toast.makeText(activity, R.string.page_duplicated, Toast.LENGTH_SHORT).show()
    // Refresh pages for the space
    val targetSpaceId = newPage.spaceId ?: page.spaceId
    // The new page's space is used first, then the original's, and nothing reloads if neither is
    // known.
    if (targetSpaceId != null) {
        val targetSpace = activity.spaces.firstOrNull { it.id == targetSpaceId }
        if (targetSpace != null) {
            activity.loadPages(targetSpace)
            activity.expandedSpaces.add(targetSpace.id)
        }
    }
    activity.refreshAdapter()
}
