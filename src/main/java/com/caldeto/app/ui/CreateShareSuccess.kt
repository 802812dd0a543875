/*
 * After a share is created, clears isCreatingShare, copies shareUrl to the system clipboard as
 * plain text and shows the share_created toast.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R

class CreateShareSuccess(private val activity: SpacesActivity, private val shareUrl: String) {
    operator fun invoke() {
        activity.isCreatingShare = false
        val clipboard = activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        // share_link is the clip's label, and shareUrl is the copied text.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("share_link", shareUrl))
        Toast.makeText(activity, R.string.share_created, Toast.LENGTH_SHORT).show()
    }
}
