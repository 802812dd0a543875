/*
 * Holds a user's id, optional name and avatar URL, with fewer fields than User.
 */
package com.caldeto.app.api

data class UserInfo(
    val id: String = "",
    val name: String? = null,
    val avatarUrl: String? = null,
)
