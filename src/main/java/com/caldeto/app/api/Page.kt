/*
 * Holds one page's data, and every field has a default, so Page() builds with no arguments:
 * strings are empty, optional fields null, hasChildren false.
 */
package com.caldeto.app.api

/**
 * content is typed Any?, so readers must check its runtime type before use.
 */
data class Page(
    val id: String = "",
    val title: String = "",
    val content: Any? = null,
    val spaceId: String? = null,
    val parentPageId: String? = null,
    val icon: String? = null,
    val slugId: String? = null,
    val hasChildren: Boolean = false,
    val position: String? = null,
    val source: String? = null,
    val creator: UserInfo? = null,
    val lastUpdatedBy: UserInfo? = null,
    val createdAt: String = "",
    val updatedAt: String = "",
    val labels: List<String>? = null,
    val permissions: PagePermissions? = null
)
