/*
 * Holds a list of spaces, empty by default, with optional pagination metadata.
 */
package com.caldeto.app.api

data class SpacesData(
    val items: List<Space> = emptyList(),
    val meta: PaginationMeta? = null,
)
