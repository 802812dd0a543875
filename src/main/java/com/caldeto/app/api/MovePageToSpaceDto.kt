/*
 * Immutable pair of a page id and a space id, compared by value.
 */
package com.caldeto.app.api

data class MovePageToSpaceDto(
    val pageId: String,
    val spaceId: String,
)
