/*
 * Re-enables the send button and shows a short toast saying comments are unavailable offline.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun PageEditorActivity.showCommentOfflineNotice() {
    binding.btnSendComment.isEnabled = true
    Toast.makeText(this, "No disponible sin conexión", Toast.LENGTH_SHORT).show()
}
