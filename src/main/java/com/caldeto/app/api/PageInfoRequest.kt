/*
 * Names a page by its id; format is "json" unless the caller sets another.
 */
package com.caldeto.app.api

data class PageInfoRequest(
    val pageId: String,
    val format: String = "json"
)
