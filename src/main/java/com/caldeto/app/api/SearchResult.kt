/*
 * One search hit: id and title default to empty strings, and every other field may be null.
 */
package com.caldeto.app.api

data class SearchResult(
    val id: String = "",
    val title: String = "",
    val icon: String? = null,
    val highlight: String? = null,
    val spaceId: String? = null,
    val spaceName: String? = null,
)
