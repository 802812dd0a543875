/*
 * Ends a save that was stored locally: it clears the saving flag and closes the editor.
 */
package com.caldeto.app.ui

import android.util.Log
import com.caldeto.app.BuildConfig

internal fun finishSaveContent(activity: PageEditorActivity) {
    if (BuildConfig.DEBUG) {
        Log.d("PageEditor", "Guardado local, cerrando")
    }
    activity.isSaving = false
    activity.finish()
}
