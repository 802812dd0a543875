/*
 * Describes one share of a page; every field has a default, so an omitted value becomes an empty
 * string, false or null.
 */
package com.caldeto.app.api

data class Share(
    val id: String = "",
    val pageId: String = "",
    val key: String = "",
    val spaceId: String = "",
    val includeSubPages: Boolean = false,
    val searchIndexing: Boolean = false,
    val createdAt: String = "",
    val page: SharePageInfo? = null,
)
