/*
 * Recovers from a failed page save by falling back to local storage. It then tells the user the
 * changes stayed on the device, clears the saving flag and closes the editor.
 */
package com.caldeto.app.ui

import android.util.Log
import android.widget.Toast
import com.caldeto.app.BuildConfig

internal suspend fun handleSaveFailure(activity: PageEditorActivity, e: Exception, currentPageId: String, markdown: String, title: String, currentEmoji: String) {
    if (BuildConfig.DEBUG) {
        Log.e("PageEditor", "Error guardando: ${e.message}")
    }
    // Keep the edits as a local draft and queue them for a later sync
    activity.pageCacheManager.saveDraft(currentPageId, markdown, title, currentEmoji)
    activity.syncManager.enqueueUpdatePage(currentPageId, markdown, title, currentEmoji)
    // The toast is shown directly, with no switch to the main thread, so the caller must already
    // be on it.
    Toast.makeText(activity, "Error: ${e.message}. Cambios guardados localmente.", Toast.LENGTH_LONG).show()
    activity.isSaving = false
    activity.finish()
}
