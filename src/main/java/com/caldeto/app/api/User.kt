/*
 * Describes a user; id and email default to empty, the other fields to null.
 */
package com.caldeto.app.api

data class User(
    val id: String = "",
    val email: String = "",
    val name: String? = null,
    val avatarUrl: String? = null,
    val role: String? = null,
)
