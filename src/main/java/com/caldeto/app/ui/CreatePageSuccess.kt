/*
 * After a page is created, shows a toast whose wording depends on cachedApi.isOffline(), reloads
 * that space's pages and marks the space expanded.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.api.Space

class CreatePageSuccess(private val activity: SpacesActivity, private val space: Space) {
    operator fun invoke() {
        val msg = if (activity.cachedApi.isOffline())
            "Página creada (se sincronizará cuando haya conexión)"
        else
            "Página creada"
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        activity.loadPages(space)
        activity.expandedSpaces.add(space.id)
        // Runs last, after the space id is already in expandedSpaces.
        activity.refreshAdapter()
    }
}
