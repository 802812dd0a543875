/*
 * Cursor paging state both ways; defaults mean limit zero, no neighbouring pages and no cursors.
 */
package com.caldeto.app.api

data class PaginationMeta(
    val limit: Int = 0,
    val hasNextPage: Boolean = false,
    val hasPrevPage: Boolean = false,
    val nextCursor: String? = null,
    val prevCursor: String? = null
)
