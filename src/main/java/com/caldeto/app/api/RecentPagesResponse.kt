/*
 * Wraps a list of pages, empty by default, and carries no paging fields or cursors.
 */
package com.caldeto.app.api

data class RecentPagesResponse(
    val items: List<Page> = emptyList()
)
