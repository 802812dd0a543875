/*
 * Hides the comments spinner and shows the exception's message in the empty-comments text view.
 */
package com.caldeto.app.ui

import android.view.View

internal fun PageEditorActivity.showCommentsError(e: Exception) {
    binding.progressComments.visibility = View.GONE
    binding.emptyComments.visibility = View.VISIBLE
    binding.emptyComments.text = "Error: ${e.message}"
}
