/*
 * Resets the comment box after sending or editing, then reloads the comments.
 */
package com.caldeto.app.ui

internal fun PageEditorActivity.clearCommentInput() {
    binding.etCommentInput.text?.clear()
    binding.btnSendComment.isEnabled = true
    editingCommentId = null
    loadComments()
}
