/*
 * Clears the comment field, re-enables sending, leaves edit mode and reloads the comments.
 */
package com.caldeto.app.ui

internal fun resetCommentInput(activity: PageEditorActivity) {
    activity.binding.etCommentInput.text?.clear()
    activity.binding.btnSendComment.isEnabled = true
    activity.editingCommentId = null
    activity.loadComments()
}
