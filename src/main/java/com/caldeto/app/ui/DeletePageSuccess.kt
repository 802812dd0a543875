/*
 * After a page is deleted, shows a toast whose wording depends on cachedApi.isOffline(), then
 * reloads the pages of the space that matches page.spaceId.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.api.Page

class DeletePageSuccess(private val activity: SpacesActivity, private val page: Page) {
    operator fun invoke() {
        val msg = if (activity.cachedApi.isOffline())
            "Página eliminada (se sincronizará)"
        else
            "Página eliminada"
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        val space = activity.spaces.firstOrNull { it.id == page.spaceId }
        // If no entry in activity.spaces matches, only the toast is shown.
        if (space != null) {
            activity.loadPages(space)
            activity.refreshAdapter()
        }
    }
}
