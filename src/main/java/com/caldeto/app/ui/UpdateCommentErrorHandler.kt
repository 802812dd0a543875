package com.caldeto.app.ui

import android.widget.Toast

/**
 * Handles a failed update comment operation in the PageEditorActivity.
 *
 * Re-enables the send comment button and shows an error toast to the user.
 */
internal class UpdateCommentErrorHandler(
    private val activity: PageEditorActivity,
    private val e: Exception,
) {
    operator fun invoke() {
        // The button must be re-enabled on failure, or the user could not retry sending the
        // comment.
        activity.binding.btnSendComment.isEnabled = true
        // A null exception message shows as "Error: null".
        Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
