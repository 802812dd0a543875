/*
 * Wraps a list of attachments, which is empty when no items are supplied.
 */
package com.caldeto.app.api

data class AttachmentsResponse(
    val items: List<Attachment> = emptyList()
)
