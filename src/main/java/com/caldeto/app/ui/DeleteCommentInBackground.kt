/*
 * Deletes a comment through the cached API, then reloads the comments or reports the failure on
 * the main thread.
 */
package com.caldeto.app.ui

import com.caldeto.app.api.OfflineNotAvailableException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteCommentInBackground(activity: PageEditorActivity, commentId: String) {
    try {
        activity.cachedApi.deleteComment(commentId)
        withContext(Dispatchers.Main) { activity.reloadComments() }
    } catch (_: OfflineNotAvailableException) {
        withContext(Dispatchers.Main) { showOfflineDeleteToast(activity) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { showDeleteCommentError(activity, e) }
    }
}
