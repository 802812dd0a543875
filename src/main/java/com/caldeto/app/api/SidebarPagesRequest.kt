/*
 * Asks for the sidebar pages of a space; the page id is optional and defaults to null.
 */
package com.caldeto.app.api

data class SidebarPagesRequest(
    val spaceId: String,
    val pageId: String? = null,
)
