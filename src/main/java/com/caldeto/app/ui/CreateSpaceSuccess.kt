/*
 * After a space is created, shows an offline-sync message when cachedApi reports offline, or else
 * the space_created string, then reloads the list through loadSpaces.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R

class CreateSpaceSuccess(private val activity: SpacesActivity) {
    operator fun invoke() {
        val msg = if (activity.cachedApi.isOffline())
            "Space creado (se sincronizará cuando haya conexión)"
        else
            activity.getString(R.string.space_created)
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        activity.loadSpaces()
    }
}
