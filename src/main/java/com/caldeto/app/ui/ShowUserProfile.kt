package com.caldeto.app.ui

import android.view.View
import com.caldeto.app.api.User

/**
 * Fills the profile form from the user and enables saving once data exists.
 */
internal fun SpacesActivity.showUserProfile(user: User) {
        // Actualizar adaptador antes de cualquier llamada de refresco
        adapter.currentUserId = user.id

        // Refrescar UI si ya hay datos cargados
        if (spaces.isNotEmpty()) {
            // Runs after setting the user id so the refreshed rows use it.
            refreshAdapter()
        }

        binding.etUserName.setText(user.name ?: "")
        binding.tvEmail.setText(user.email)

        loadAvatarPreview(user.avatarUrl)

        // Mostrar botón eliminar si el usuario tiene avatar
        val hasAvatar = user.avatarUrl != null && user.avatarUrl.isNotBlank()
        binding.btnRemoveAvatar.visibility = if (hasAvatar) View.VISIBLE else View.GONE

        binding.btnSaveProfile.isEnabled = true
    }
