/*
 * Immutable pair of a type string and a page id, compared by value.
 */
package com.caldeto.app.api

data class FavoriteRemoveDto(
    val type: String,
    val pageId: String,
)
