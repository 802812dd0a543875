/*
 * Versioned page record in which every field has a default: version 0, contributorIds an empty
 * list.
 */
package com.caldeto.app.api

data class PageHistory(
    val id: String = "",
    val pageId: String = "",
    val version: Int = 0,
    val createdAt: String = "",
    val lastUpdatedBy: UserInfo? = null,
    val contributorIds: List<String> = emptyList(),
    val content: Any? = null
)
