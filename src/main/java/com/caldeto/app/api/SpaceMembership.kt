/*
 * Pairs a user id with a role string; both default to empty.
 */
package com.caldeto.app.api

data class SpaceMembership(
    val userId: String = "",
    val role: String = "",
)
