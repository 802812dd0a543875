/*
 * Processes the sync queue when anything is pending, then loads recent pages, passing false.
 */
package com.caldeto.app.ui

internal class SyncThenLoadRecentPages(private val activity: SpacesActivity) {
    suspend operator fun invoke() {
        if (activity.syncManager.getPendingCount() > 0) activity.syncManager.processQueue()
        activity.loadRecentPages(false)
    }
}
