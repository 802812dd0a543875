/*
 * Wraps a list of search hits, which is an empty list when none are given.
 */
package com.caldeto.app.api

data class SearchResultsResponse(
    val items: List<SearchResult> = emptyList(),
)
