package com.caldeto.app.api

/**
 * Holds only the id of the page to delete.
 */
data class DeletePageRequest(val pageId: String)
