/*
 * A type is required; spaceId is optional and stays null when the caller omits it.
 */
package com.caldeto.app.api

data class RemoveIconRequest(
    val type: String,
    val spaceId: String? = null
)
