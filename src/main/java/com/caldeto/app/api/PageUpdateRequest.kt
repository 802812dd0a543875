/*
 * Only pageId is required; other fields stay null, format defaults to "markdown" and operation to
 * "replace", while content is typed Any? so it can hold any value.
 */
package com.caldeto.app.api

data class PageUpdateRequest(
    val pageId: String,
    val content: Any? = null,
    val title: String? = null,
    val icon: String? = null,
    val parentPageId: String? = null,
    val format: String = "markdown",
    val operation: String = "replace"
)
