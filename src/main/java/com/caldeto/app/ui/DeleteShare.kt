package com.caldeto.app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes the share off the main thread, then switches to Main so the reload or error toast
 * touches views on the UI thread.
 */
internal suspend fun deleteShare(activity: SpacesActivity, shareId: String) {
    try {
        activity.cachedApi.deleteShare(shareId)
        withContext(Dispatchers.Main) {
            reloadSpacesAfterShareDelete(activity)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showShareDeleteError(activity, e)
        }
    }
}
