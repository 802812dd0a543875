/*
 * Confirms a deleted space with a toast that notes the pending sync when offline, then reloads the
 * spaces.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun onSpaceDeleted(activity: SpacesActivity) {
    val msg = if (activity.cachedApi.isOffline()) "Espacio eliminado (se sincronizará)" else "Espacio eliminado"
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    activity.loadSpaces()
}
