/*
 * Wraps a list of ID strings whose Kotlin default is an empty list.
 */
package com.caldeto.app.api

data class FavoriteIdsResponse(
    val items: List<String> = emptyList()
)
