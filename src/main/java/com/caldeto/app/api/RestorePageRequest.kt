/*
 * Names a page to restore; the space id may be left null.
 */
package com.caldeto.app.api

data class RestorePageRequest(
    val pageId: String,
    val spaceId: String? = null,
)
