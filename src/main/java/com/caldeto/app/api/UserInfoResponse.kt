/*
 * Wraps an optional User, which is null when none is passed at construction.
 */
package com.caldeto.app.api

data class UserInfoResponse(
    val user: User? = null,
)
