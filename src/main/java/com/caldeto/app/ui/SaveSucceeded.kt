/*
 * Makes the saved title, current content and emoji the new baselines and clears isSaving, then
 * runs the optional callback last.
 */
package com.caldeto.app.ui

import android.util.Log

import com.caldeto.app.BuildConfig

internal fun PageEditorActivity.saveSucceeded(title: String, onComplete: (() -> Unit)?) {
    originalTitle = title
    originalContent = currentPageContent
    originalEmoji = pageEmoji
    isSaving = false
    if (BuildConfig.DEBUG) Log.d("PageEditor", "Content saved successfully")
    onComplete?.invoke()
}
