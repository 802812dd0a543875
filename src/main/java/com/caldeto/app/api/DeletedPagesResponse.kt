/*
 * Wraps a list of DeletedPage items, which is empty when no list is passed.
 */
package com.caldeto.app.api

data class DeletedPagesResponse(val items: List<DeletedPage> = emptyList())
