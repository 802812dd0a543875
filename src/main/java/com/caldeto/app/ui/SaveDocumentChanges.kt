package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Save document changes (body, title, emoji) to server.
 */
internal suspend fun saveDocumentChanges(activity: PageEditorActivity, hasBodyChanges: Boolean, markdown: String, title: String) {
    try {
        // Throws if pageId is null; the catch below then shows it as an error toast.
        val pageId = activity.pageId!!
        // Send body only when it actually changed.
        activity.cachedApi.updatePage(
            pageId,
            if (hasBodyChanges) markdown else null,
            title,
            if (activity.pageEmoji != activity.originalEmoji) activity.pageEmoji else null
        )

        // Both branches re-enable the save button so the user can retry.
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, R.string.page_saved, Toast.LENGTH_SHORT).show()
            // The saved state becomes the baseline, so leaving right after does not save it again.
            activity.saveSucceeded(title, null)
            activity.binding.btnSave.isEnabled = true
            activity.binding.btnSave.text = activity.getString(R.string.save)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            activity.binding.btnSave.isEnabled = true
            activity.binding.btnSave.text = activity.getString(R.string.save)
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
