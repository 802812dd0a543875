/*
 * On avatar removal, resets the avatar image to the default page drawable, hides the remove button
 * and confirms with a short toast.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast
import com.caldeto.app.R

internal fun SpacesActivity.removeAvatarForProfileSuccess() {
    binding.ivAvatar.setImageResource(R.drawable.ic_page)
    binding.btnRemoveAvatar.visibility = View.GONE
    Toast.makeText(this, "Foto eliminada", Toast.LENGTH_SHORT).show()
}
