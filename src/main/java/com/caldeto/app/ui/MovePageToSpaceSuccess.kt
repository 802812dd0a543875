/*
 * After a page moves to a space, confirms with a short toast, reloads pages for the page's
 * recorded space and for the destination, keeps the destination expanded, then refreshes the
 * adapter.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R
import com.caldeto.app.api.Page

internal class MovePageToSpaceSuccess(private val activity: SpacesActivity, private val page: Page, private val spaceId: String) {
    operator fun invoke() {
        Toast.makeText(activity, R.string.page_moved, Toast.LENGTH_SHORT).show()
        page.spaceId?.let { oldSpaceId ->
            activity.spaces.find { it.id == oldSpaceId }?.let { oldSpace ->
                activity.loadPages(oldSpace)
            }
        }
        // A destination id absent from the spaces list skips both the reload and the expansion.
        activity.spaces.find { it.id == spaceId }?.let { newSpace ->
            activity.loadPages(newSpace)
            activity.expandedSpaces.add(spaceId)
        }
        activity.refreshAdapter()
    }
}
