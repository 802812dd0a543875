/*
 * Shows a short toast with the exception's message, prefixed by "Error:".
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun showDeleteCommentError(activity: PageEditorActivity, e: Exception) {
    Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
}
