/*
 * Asks for the deleted pages of one space, with limit defaulting to 50 and cursor to null.
 */
package com.caldeto.app.api

data class DeletedPagesRequest(val spaceId: String, val limit: Int = 50, val cursor: String? = null)
