/*
 * Saves the edited page in stages, stopping at the first stage that cannot be recovered. A local
 * draft is written first, and if that fails the error is reported and nothing else runs. Next
 * comes the server update: on success the cached page copy is refreshed, and on failure the change
 * is queued for sync. Any stage that reaches the user interface switches to the main thread.
 */
package com.caldeto.app.ui

import android.util.Log
import com.caldeto.app.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Save page content: save to draft cache first, then attempt network update, then cache.
 * On network failure, enqueues for offline sync.
 */
internal suspend fun saveContentAndCache(activity: PageEditorActivity, currentPageId: String, markdown: String, title: String, currentEmoji: String?, hasEmojiChanges: Boolean) {
    try {
        // The draft is written before any network call, so a local copy exists even when the
        // server and the sync queue are unreachable.
        activity.pageCacheManager.saveDraft(currentPageId, markdown, title, currentEmoji)
    } catch (localSaveError: Exception) {
        withContext(Dispatchers.Main) {
            reportSaveError(activity, localSaveError, currentPageId, markdown, title, currentEmoji)
        }
        // Returning here skips both the server update and finishSaveContent.
        return
    }

    try {
        activity.cachedApi.updatePage(
            currentPageId,
            markdown,
            title,
            if (hasEmojiChanges) currentEmoji else null
        )
        // The cache is refreshed only when the page is already cached. A page missing from the
        // cache is not added here.
        activity.pageCacheManager.getCachedPage(currentPageId)?.let { cachedPage ->
            val emojiValue = if (hasEmojiChanges) currentEmoji else cachedPage.icon
            activity.pageCacheManager.cachePage(
                cachedPage.copy(
                    title = title,
                    content = markdown,
                    icon = emojiValue
                )
            )
        }
    } catch (networkError: Exception) {
        try {
            // The queued update always carries currentEmoji, whether or not hasEmojiChanges is
            // set.
            activity.syncManager.enqueueUpdatePage(currentPageId, markdown, title, currentEmoji)
        } catch (queueError: Exception) {
            withContext(Dispatchers.Main) {
                reportSaveError(activity, queueError, currentPageId, markdown, title, currentEmoji)
            }
            // Returning here skips finishSaveContent, so the save is reported as failed rather
            // than completed.
            return
        }
        if (BuildConfig.DEBUG) {
            Log.d("PageEditor", "Network save failed, enqueued for sync: ${networkError.message}")
        }
    }

    // This is reached after a server success or a successful enqueue.
    try {
        withContext(Dispatchers.Main) {
            finishSaveContent(activity)
        }
    } catch (completeError: Exception) {
        withContext(Dispatchers.Main) {
            reportSaveError(activity, completeError, currentPageId, markdown, title, currentEmoji)
        }
    }
}
