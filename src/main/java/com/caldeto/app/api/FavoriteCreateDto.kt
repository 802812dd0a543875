/*
 * Carries two required strings, a type and a pageId, with no default values.
 */
package com.caldeto.app.api

data class FavoriteCreateDto(
    val type: String,
    val pageId: String
)
