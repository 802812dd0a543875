/*
 * pageId is required, while limit defaults to 20 and cursor to null.
 */
package com.caldeto.app.api

data class PageHistoryRequest(
    val pageId: String,
    val limit: Int = 20,
    val cursor: String? = null
)
