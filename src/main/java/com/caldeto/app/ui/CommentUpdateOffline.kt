/*
 * Re-enables the send button and shows a short offline-unavailable toast.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun showCommentUpdateOffline(activity: PageEditorActivity) {
    activity.binding.btnSendComment.isEnabled = true
    Toast.makeText(activity, "No disponible sin conexión", Toast.LENGTH_SHORT).show()
}
