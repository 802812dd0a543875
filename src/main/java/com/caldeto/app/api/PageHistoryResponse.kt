/*
 * Holds one page of history entries; defaults describe an empty last page with no next cursor.
 */
package com.caldeto.app.api

data class PageHistoryResponse(
    val items: List<PageHistory> = emptyList(),
    val hasNextPage: Boolean = false,
    val nextCursor: String? = null
)
