/*
 * Names the space to change by id; name, description and slug default to null.
 */
package com.caldeto.app.api

data class SpaceUpdateRequest(
    val spaceId: String,
    val name: String? = null,
    val description: String? = null,
    val slug: String? = null,
)
