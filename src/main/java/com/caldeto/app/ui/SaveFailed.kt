/*
 * Ends a failed save: clears isSaving, logs only in debug builds, leaves the saved baselines
 * unchanged, then runs the optional callback.
 */
package com.caldeto.app.ui

import android.util.Log

import com.caldeto.app.BuildConfig

internal fun PageEditorActivity.saveFailed(e: Exception, onComplete: (() -> Unit)?) {
    isSaving = false
    if (BuildConfig.DEBUG) Log.e("PageEditor", "Error saving content: ${e.message}")
    onComplete?.invoke()
}
