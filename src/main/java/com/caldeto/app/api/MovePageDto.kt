package com.caldeto.app.api

/**
 * A null parentPageId moves the page to the root of its space.
 */
data class MovePageDto(
    val pageId: String,
    val parentPageId: String?,
    val position: String,
)
