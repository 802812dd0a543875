/*
 * Deletes a share through the activity's cached API, then runs the success or error handler on the
 * main thread.
 */
package com.caldeto.app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteShare(activity: SpacesActivity, shareId: String) {
    try {
        activity.cachedApi.deleteShare(shareId)
        withContext(Dispatchers.Main) {
            DeleteShareSuccess(activity)()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            DeleteShareError(activity, e)()
        }
    }
}
