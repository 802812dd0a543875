/*
 * Request body with an optional name that stays null when not set.
 */
package com.caldeto.app.api

data class UserUpdateRequest(
    val name: String? = null
)
