/*
 * After an avatar upload, previews the uploaded file, shows the remove-avatar button and confirms
 * with a short toast.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast

fun uploadAvatarSuccess(activity: SpacesActivity, fileName: String) {
        // Reload avatar to show it
        activity.loadAvatarPreview(fileName)
        activity.binding.btnRemoveAvatar.visibility = View.VISIBLE
        Toast.makeText(activity, "Foto actualizada", Toast.LENGTH_SHORT).show()
}
