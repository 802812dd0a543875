/*
 * Sends the title and emoji to the server without a body, and queues the update if the server call
 * fails.
 */
package com.caldeto.app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Save title and emoji changes: network update then enqueue on failure.
 */
internal suspend fun saveTitleAndEmoji(
    activity: PageEditorActivity,
    currentPageId: String,
    title: String,
    currentEmoji: String?,
    hasEmojiChanges: Boolean
) {
    try {
        activity.cachedApi.updatePage(
            currentPageId,
            null,
            title,
            if (hasEmojiChanges) currentEmoji else null
        )
    } catch (e: Exception) {
        // The queued entry reuses originalContent as the body, since the body was not edited.
        activity.syncManager.enqueueUpdatePage(currentPageId, activity.originalContent, title, currentEmoji)
    }

    // After the server update or the enqueue, the saving flag is cleared and the editor closes.
    withContext(Dispatchers.Main) {
        activity.isSaving = false
        activity.finish()
    }
}
