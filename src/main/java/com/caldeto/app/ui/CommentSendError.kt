/*
 * Re-enables sending and toasts the exception message; a null message prints as "null".
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun PageEditorActivity.showCommentSendError(e: Exception) {
    binding.btnSendComment.isEnabled = true
    Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
}
