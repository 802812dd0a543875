/*
 * Pairs a list of pages with optional pagination metadata; by default the list is empty.
 */
package com.caldeto.app.api

data class PagesData(
    val items: List<Page> = emptyList(),
    val meta: PaginationMeta? = null
)
