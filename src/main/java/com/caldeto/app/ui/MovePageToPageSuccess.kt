/*
 * After a page moves under another page, shows a short confirmation, rebuilds the page tree of the
 * space the page names from fresh loads, and always ends by refreshing the adapter.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R
import com.caldeto.app.api.Page

internal class MovePageToPageSuccess(private val activity: SpacesActivity, private val page: Page, private val parentPageId: String?) {
    operator fun invoke() {
        Toast.makeText(activity, R.string.page_moved, Toast.LENGTH_SHORT).show()
        page.spaceId?.let { targetSpaceId ->
            activity.spaces.find { it.id == targetSpaceId }?.let { targetSpace ->
                activity.pagesMap.remove(targetSpaceId)
                // Both caches are emptied entirely, so the only expanded page afterwards is the
                // new parent, when one is given.
                activity.expandedPages.clear()
                activity.childPagesMap.clear()
                activity.loadPages(targetSpace)
                activity.expandedSpaces.add(targetSpaceId)
                if (parentPageId != null) {
                    activity.expandedPages.add(parentPageId)
                    activity.loadChildPages(targetSpaceId, parentPageId)
                }
            }
        }
        activity.refreshAdapter()
    }
}
