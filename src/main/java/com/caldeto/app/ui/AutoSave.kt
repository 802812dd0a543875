/*
 * Pushes the editor's current markdown, title and emoji to the page through the cached API, and
 * logs success or failure on the main thread in debug builds only.
 */
package com.caldeto.app.ui

import android.util.Log
import com.caldeto.app.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun autoSave(activity: PageEditorActivity, markdown: String, title: String) {
    try {
        // A null pageId throws here and falls into the catch, so nothing is saved and the failure
        // is only logged.
        activity.cachedApi.updatePage(activity.pageId!!, markdown, title, activity.pageEmoji)
        withContext(Dispatchers.Main) {
            if (BuildConfig.DEBUG) {
                Log.d("PageEditor", "Auto-guardado exitoso")
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            if (BuildConfig.DEBUG) {
                Log.e("PageEditor", "Error en auto-guardado: ${e.message}")
            }
        }
    }
}
