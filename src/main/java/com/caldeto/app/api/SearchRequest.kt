/*
 * Holds a search query with paging, asking for 25 results from offset 0 unless told otherwise.
 */
package com.caldeto.app.api

data class SearchRequest(
    val query: String,
    val limit: Int = 25,
    val offset: Int = 0,
)
